package valdanex.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows a still image, or plays the frames of an animated GIF on the UI thread, each for its own
 * delay and placed and cleared as the GIF asks. Its preferred size is the image size, and its
 * images are freed when it is disposed.
 */
public class ImageViewer extends Canvas {
    /**
     * For an animation, this is the canvas that the frames are composed onto.
     */
    private Image image;
    private ImageData[] frames;
    private int repeatCount;
    private int frameIndex;
    private int loops;
    private Runnable nextFrame;

    public ImageViewer(Composite parent) {
        // DOUBLE_BUFFERED keeps each frame's redraw from flickering.
        super(parent, SWT.DOUBLE_BUFFERED);
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                if (image != null) {
                    e.gc.drawImage(image, 0, 0);
                }
            }
        });
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                // Frees the picture and stops any pending frame.
                clear();
            }
        });
    }

    public void setImage(ImageData imageData) {
        // Clearing first frees the old picture and makes any pending frame callback stop.
        clear();
        image = new Image(getDisplay(), imageData);
        sizeChanged();
    }

    /**
     * @param repeatCount how often the animation plays; 0 plays it for ever
     */
    public void setImages(ImageData[] frames, int repeatCount) {
        // frames must hold at least one frame; an empty array fails in showNextFrame.
        clear();
        this.frames = frames;
        this.repeatCount = repeatCount;
        // The size starts at 1 so the picture never has zero width or height.
        int width = 1;
        int height = 1;
        for (ImageData frame : frames) {
            // Each frame counts at its offset: a 10x10 frame at (5, 0) needs a width of 15.
            width = Math.max(width, frame.x + frame.width);
            height = Math.max(height, frame.y + frame.height);
        }
        image = new Image(getDisplay(), width, height);
        GC gc = new GC(image);
        // The background fill makes cleared areas match the control.
        gc.setBackground(getBackground());
        gc.fillRectangle(0, 0, width, height);
        gc.dispose();
        frameIndex = 0;
        loops = 0;
        sizeChanged();
        // Every call makes a new Runnable. Pending timers compare it by identity to spot a newer
        // animation.
        nextFrame = new Runnable() {
            public void run() {
                showNextFrame();
            }
        };
        showNextFrame();
    }

    /**
     * Draws the current frame over the picture, schedules the next one, and clears the frame's
     * area as the GIF's disposal method asks before that one is drawn.
     */
    private void showNextFrame() {
        ImageData frame = frames[frameIndex];
        Image previous = null;
        // This area is saved before the frame covers it, so the next step can restore it.
        if (frame.disposalMethod == SWT.DM_FILL_PREVIOUS) {
            previous = new Image(getDisplay(), frame.width, frame.height);
            GC copyGC = new GC(image);
            copyGC.copyArea(previous, frame.x, frame.y);
            copyGC.dispose();
        }
        Image frameImage = new Image(getDisplay(), frame);
        GC gc = new GC(image);
        gc.drawImage(frameImage, frame.x, frame.y);
        frameImage.dispose();
        redraw();

        final Image restore = previous;
        final ImageData shown = frame;
        // delayTime is in hundredths of a second, so 5 gives 50 ms. A value of 0 or less gives 100
        // ms.
        int delay = frame.delayTime > 0 ? frame.delayTime * 10 : 100;
        frameIndex++;
        if (frameIndex == frames.length) {
            frameIndex = 0;
            loops++;
        }
        gc.dispose();
        // A repeatCount of 0 never stops. A single frame is drawn once, and no timer is set.
        if (repeatCount > 0 && loops >= repeatCount || frames.length < 2) {
            if (restore != null) {
                restore.dispose();
            }
            return;
        }
        // The callback is captured here so it can later tell whether setImages or clear has
        // replaced it.
        final Runnable scheduled = nextFrame;
        getDisplay().timerExec(delay, new Runnable() {
            public void run() {
                // a new image or a disposed viewer ends this animation
                if (isDisposed() || nextFrame != scheduled) {
                    if (restore != null) {
                        restore.dispose();
                    }
                    return;
                }
                GC disposeGC = new GC(image);
                // Disposal happens just before the next frame, so the current frame stays fully
                // visible for its whole delay.
                if (shown.disposalMethod == SWT.DM_FILL_BACKGROUND) {
                    disposeGC.setBackground(getBackground());
                    disposeGC.fillRectangle(shown.x, shown.y, shown.width, shown.height);
                } else if (restore != null) {
                    disposeGC.drawImage(restore, shown.x, shown.y);
                }
                disposeGC.dispose();
                if (restore != null) {
                    restore.dispose();
                }
                scheduled.run();
            }
        });
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        int width = image != null ? image.getBounds().width : 0;
        int height = image != null ? image.getBounds().height : 0;
        // The border is counted on both sides.
        int border = getBorderWidth() * 2;
        return new Point((wHint == SWT.DEFAULT ? width : wHint) + border,
                (hHint == SWT.DEFAULT ? height : hHint) + border);
    }

    private void sizeChanged() {
        if (getParent() != null) {
            // layout(true) makes the parent ask for computeSize again.
            getParent().layout(true);
        }
        redraw();
    }

    /**
     * Stops the animation and frees the picture.
     */
    private void clear() {
        // Once this is null, pending timer callbacks no longer match it and stop.
        nextFrame = null;
        frames = null;
        if (image != null) {
            image.dispose();
            image = null;
        }
    }
}
