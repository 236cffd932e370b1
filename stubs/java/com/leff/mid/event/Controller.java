// Stand-in for android-midi-lib's Controller (control change) event.
package com.leff.mid.event;

public class Controller extends ChannelEvent {

    private int controllerType;
    private int value;

    public Controller(long tick, int channel, int controllerType, int value) {
        super(tick, channel);
        this.controllerType = controllerType;
        this.value = value;
    }

    public int getControllerType() {
        return controllerType;
    }

    public int getValue() {
        return value;
    }
}
