package com.welrilia.softalarmclock;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Render loop that updates and draws GlowViewSurface about every FRAME_PERIOD ms while running is
 * true.
 */
public class SurfaceUIThread extends Thread {
    private final static int MAX_FPS = 60;

    // maximum number of frames to be skipped
    private final static int MAX_FRAME_SKIPS = 5;

    // duration of one frame in milliseconds
    private final static int FRAME_PERIOD = 16;

    private SurfaceHolder surfaceHolder;
    private GlowViewSurface gvSurface;

    /**
     * Static, so it is shared by every SurfaceUIThread. setRunning on any instance affects them
     * all.
     */
    private static boolean running = false;
    private static final int FPS = 40;

    public SurfaceUIThread(GlowViewSurface gvs){
        this.gvSurface = gvs;
        this.surfaceHolder = gvs.getHolder();
    }


    public boolean isThreadRunning(){return this.running;}
    public void setRunning(boolean run) {
        this.running = run;
    }


    @Override
    public void run(){
        Canvas canvas;
        Log.d("Game loop", "Starting game loop");

        try{
            // Waits 500 ms before the first frame. An interrupt only prints the trace, and the
            // loop still starts.
            Thread.sleep(500);
        }
        catch (InterruptedException e){
            e.printStackTrace();
        }
        while (running) {
            canvas = null;
            // try locking the canvas
            try {
                canvas = this.surfaceHolder.lockCanvas();
                synchronized (surfaceHolder) {
                    long beginTime = System.currentTimeMillis();
                    int framesSkipped = 0;
                    // update game state
                    this.gvSurface.Update();
                    // draw the canvas on the panel
                    this.gvSurface.render(canvas);
                    // calculate how long that took

                    long timeDiff = System.currentTimeMillis() - beginTime;
                    // calculate sleep time
                    int sleepTime = (int)(FRAME_PERIOD - timeDiff);
                    // Time left in the 16 ms frame. If update and render took 10 ms, it sleeps 6
                    // ms. If they took 40 ms, sleepTime is -24 and no sleep happens.
                    if (sleepTime > 0) {
                        // if sleepTime > 0 we're OK
                        try {
                            // send the thread to sleep for a short period
                            // very useful for battery saving
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {}
                    }
                    // Catch-up updates without drawing. For -24, two extra updates run (-24 to -8
                    // to 8). At most MAX_FRAME_SKIPS (5) run per frame.
                    while (sleepTime < 0 && framesSkipped <
                            MAX_FRAME_SKIPS) {
                        // we need to catch up
                        this.gvSurface.Update(); // update without rendering
                        sleepTime += FRAME_PERIOD; // add frame period to check if in time
                        framesSkipped++;
                    }
                }
            }finally {
                if (canvas != null) {
                    // in case of an exception the surface is not left in
                    // an inconsistent state
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } // end finally
        }
    }

}
