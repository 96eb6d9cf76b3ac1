/*
 * Hands out reusable Paint, Path, Rect and RectF objects for drawing code, each type from its own
 * pool that subclasses TmObjectPool with a fixed size of 20, 20, 30 and 40. Each pool is built on
 * first use and kept in an instance field, so separate ViewObjectPool instances never share
 * objects. Callers take an object with a get method and give it back with the recycle overload for
 * its type. Each pool subclass tells the base class how to create a new object and how to reset
 * one.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.widget;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class ViewObjectPool {

    /**
     * Pool subclasses only supply creation and reset; Paint.reset returns a paint to its default
     * settings, including its flags.
     */
    private static class PaintPool extends TmObjectPool<Paint> {
        private static final int MAX_POOL_SIZE = 20;

        PaintPool() {
            super(MAX_POOL_SIZE);
        }

        @Override
        protected Paint createObject() {
            return new Paint();
        }

        @Override
        protected void resetObject(Paint object) {
            object.reset();
        }
    }

    /**
     * Null until getPaintPool first runs; every Paint access goes through that getter, so the pool
     * is created lazily.
     */
    private PaintPool paintPool;

    private PaintPool getPaintPool() {
        if (paintPool == null) {
            paintPool = new PaintPool();
        }

        return paintPool;
    }

    public Paint getPaint() {
        return getPaintPool().acquire();
    }

    /**
     * setFlags replaces the whole flag set rather than adding to it, so
     * getPaint(Paint.ANTI_ALIAS_FLAG) yields a paint with only that flag.
     */
    public Paint getPaint(int flag) {
        Paint paint = getPaintPool().acquire();
        paint.setFlags(flag);

        return paint;
    }

    /**
     * Null entries are skipped, so recycle(a, null, b) releases a and b, and a call with no
     * arguments releases nothing.
     */
    public void recycle(Paint... obj) {
        for (Paint o : obj) {
            if (null != o) {
                getPaintPool().release(o);
            }
        }
    }

    private static class PathPool extends TmObjectPool<Path> {
        private static final int MAX_POOL_SIZE = 20;

        PathPool() {
            super(MAX_POOL_SIZE);
        }

        @Override
        protected Path createObject() {
            return new Path();
        }

        @Override
        protected void resetObject(Path object) {
            object.reset();
        }
    }

    private PathPool pathPool;

    private PathPool getPathPool() {
        if (pathPool == null) {
            pathPool = new PathPool();
        }

        return pathPool;
    }

    public Path getPath() {
        return getPathPool().acquire();
    }

    public void recycle(Path... obj) {
        for (Path o : obj) {
            if (null != o) {
                getPathPool().release(o);
            }
        }
    }

    private static class RectPool extends TmObjectPool<Rect> {
        private static final int MAX_POOL_SIZE = 30;

        RectPool() {
            super(MAX_POOL_SIZE);
        }

        @Override
        protected Rect createObject() {
            return new Rect();
        }

        @Override
        protected void resetObject(Rect object) {
            // setEmpty sets all four sides to 0, the same state as a new Rect.
            object.setEmpty();
        }
    }

    private RectPool rectPool;

    private RectPool getRectPool() {
        if (rectPool == null) {
            rectPool = new RectPool();
        }

        return rectPool;
    }

    public Rect getRect() {
        return getRectPool().acquire();
    }

    /**
     * Overwrites all four sides of whichever Rect the pool returns, so its earlier state does not
     * matter; for example getRect(0, 0, 10, 20) yields a 10 by 20 rectangle.
     */
    public Rect getRect(int left, int top ,int right, int bottom) {
        Rect r = getRect();
        r.set(left, top, right, bottom);
        return r;
    }

    public void recycle(Rect... obj) {
        for (Rect o : obj) {
            if (null != o) {
                getRectPool().release(o);
            }
        }
    }

    private static class RectFPool extends TmObjectPool<RectF> {
        private static final int MAX_POOL_SIZE = 40;

        RectFPool() {
            super(MAX_POOL_SIZE);
        }

        @Override
        protected RectF createObject() {
            return new RectF();
        }

        @Override
        protected void resetObject(RectF object) {
            object.setEmpty();
        }
    }

    private RectFPool rectFPool;

    private RectFPool getRectFPool() {
        if (rectFPool == null) {
            rectFPool = new RectFPool();
        }

        return rectFPool;
    }

    public RectF getRectF() {
        return getRectFPool().acquire();
    }

    public RectF getRectF(float left, float top ,float right, float bottom) {
        RectF r = getRectF();
        r.set(left, top, right, bottom);
        return r;
    }

    public void recycle(RectF... obj) {
        for (RectF o : obj) {
            if (null != o) {
                getRectFPool().release(o);
            }
        }
    }

}
