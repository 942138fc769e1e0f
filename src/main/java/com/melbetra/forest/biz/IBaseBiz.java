package com.melbetra.forest.biz;

/**
 * Marker type of the business classes.
 */
public interface IBaseBiz {
}
