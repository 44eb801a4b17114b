package mirino.library.Views.VideoView;

/*
* Pivot points to be used while scaling.
* */

public enum PivotPoint {
    /**
     * Nine anchor points made from three horizontal and three vertical positions.
     */
    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM, CENTER_TOP, CENTER, CENTER_BOTTOM, RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM;
}
