/*
 * Defines the event objects that carry notifications between parts of the app. A base MessageEvent
 * pairs an int code with an untyped payload, and several subclasses reuse that pair. Separate
 * nested classes carry typed data or nothing at all, so the empty ones are told apart by their
 * class alone. A receiver of a MessageEvent must cast getMsg() to whatever the sender put there,
 * since nothing records its type. The events that carry Node collections pass the caller's
 * collection by reference, without copying it.
 */
package com.melbetra.forest.base.entity;

import com.melbetra.forest.video.base.entity.VideoFrameType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * what and msg are set only in the constructor and have no setters, so a MessageEvent keeps its
 * values after creation.
 */
public class MessageEvent {
    private int what;
    private Object msg;

    public MessageEvent(int what, Object msg) {
        this.what = what;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public Object getMsg() {
        return msg;
    }

    public static class MarkEvent extends MessageEvent {

        /**
         * Candidate codes for the what argument; the constructor accepts any int and does not
         * check it against these.
         */
        public static final int OPEN_TALK_TYPE = 10;
        public static final int OPEN_STORAGE_TYPE = 11;

        public MarkEvent(int what, Object msg) {
            super(what, msg);
        }

    }

    public static class PlayChannelEvent extends MessageEvent {

        /**
         * what is always 0 here, so these events can differ only in msg.
         */
        public PlayChannelEvent(Object msg) {
            super(0, msg);
        }
    }

    public static class PageEvent extends MessageEvent {
        /**
         * Codes for what, used as 0 for a scroll and 1 for a selection; any other int is accepted
         * unchecked.
         */
        public final static int PAGE_SCROLLED = 0;
        public final static int PAGE_SELECTED = 1;

        public PageEvent(int what, Object msg) {
            super(what, msg);
        }
    }

    /**
     * FocusEvent, DoubleTapEvent and FrameChangedEvent add nothing to MessageEvent, so only their
     * class tells them apart.
     */
    public static class FocusEvent extends MessageEvent {

        public FocusEvent(int what, Object msg) {
            super(what, msg);
        }
    }


    public static class DoubleTapEvent extends MessageEvent {

        public DoubleTapEvent(int what, Object msg) {
            super(what, msg);
        }
    }


    public static class FrameChangedEvent extends MessageEvent {

        public FrameChangedEvent(int what, Object msg) {
            super(what, msg);
        }
    }


    /**
     * Unlike the classes above, this does not extend MessageEvent; it carries typed fields instead
     * of what/msg, and code that checks for MessageEvent treats it as a separate type.
     */
    public static class PageChangeEvent {
        private VideoFrameType videoFrameType;
        private int channel;

        private int position;

        public PageChangeEvent(VideoFrameType videoFrameType, int channel, int position) {
            this.videoFrameType = videoFrameType;
            this.channel = channel;
            this.position = position;
        }

        public VideoFrameType getVideoFrameType() {
            return videoFrameType;
        }

        public int getChannel() {
            return channel;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 当月份改变或者用户手动选择视频的时候
     */
    public static class MonthEvent {

    }

    /**
     * PlayTrack, CloseStream and Logout carry no data; the class itself is the whole message.
     */
    public static class PlayTrack {

    }

    public static class CloseStream {

    }

    public static class Logout {

    }

    /**
     * 切换为单画面或者多画面
     */
    public static class SurfaceStatus {
        private boolean isUseDouble;

        public SurfaceStatus(boolean isDouble) {
            isUseDouble = isDouble;
        }

        public boolean isUseDouble() {
            return isUseDouble;
        }
    }

    /**
     * 双向主动安全的事件消息
     */
    public static class ActivesafeDoubleEvent {
        private int channel;

        public ActivesafeDoubleEvent(int channel) {
            this.channel = channel;
        }

        public int getChannel() {
            return channel;
        }
    }

    public static class DismissPopWindow {

    }

    /**
     * Unlike most events here it is mutable, so a change to channel or pro after construction is
     * seen by every holder of the same instance.
     */
    public static class SeekerProMsg {
        private int channel;
        private int pro;

        public SeekerProMsg(int channel, int pro) {
            this.channel = channel;
            this.pro = pro;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getPro() {
            return pro;
        }

        public void setPro(int pro) {
            this.pro = pro;
        }
    }

    // 显示或者隐藏车辆主体
    public static class ToggleMenuEvent {

    }

    // 隐藏marker当模拟车辆点击的时候
    public static class HideMarkerOuter {

    }

    public static class LoginEvent {

    }

    public static class VehicleEvent {

    }

    // 当返回树形结构的时候
    public static class TreeNodesEvnt {
        private List<Node> nodes;

        /**
         * Keeps the caller's list reference, so later changes to that list are visible through
         * getNodes().
         */
        public TreeNodesEvnt(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    /**
     * 当点击状态按钮后
     */
    public static class VehicleStatus {
        private CopyOnWriteArrayList<Node> nodes;

        /**
         * A CopyOnWriteArrayList lets a receiver iterate the nodes while another thread modifies
         * the list without a ConcurrentModificationException; the list is shared, not copied.
         */
        public VehicleStatus(CopyOnWriteArrayList<Node> carNodes) {
            nodes = carNodes;
        }

        public CopyOnWriteArrayList<Node> getNodes() {
            return nodes;
        }
    }

    /**
     * 当上传车辆信息后
     */
    public static class UpLoadVehicle {
        private ConcurrentHashMap<String, Node> vehicleMap;

        /**
         * The map is shared by reference; ConcurrentHashMap allows concurrent reads and updates
         * but rejects null keys and values.
         */
        public UpLoadVehicle(ConcurrentHashMap<String, Node> map) {
            vehicleMap = map;
        }

        public ConcurrentHashMap<String, Node> getVehicleMap() {
            return vehicleMap;
        }
    }
}
