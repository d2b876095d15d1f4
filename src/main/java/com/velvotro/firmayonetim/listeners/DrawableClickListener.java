package com.velvotro.firmayonetim.listeners;

public interface DrawableClickListener {

    //This enum has 4 possible positions for the drawable,
    //right, left, top and bottom
    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    /**
     * Called with the single DrawablePosition the click was matched to.
     */
    public void onClick(DrawablePosition target);

}
