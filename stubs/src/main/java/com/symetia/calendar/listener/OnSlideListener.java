// Plain stand-in for the month calendar widget's swipe listener: a swipe to the left or right.
package com.symetia.calendar.listener;

public interface OnSlideListener {
    void onLeftSlideListener();

    void onRigthSlideListener();
}
