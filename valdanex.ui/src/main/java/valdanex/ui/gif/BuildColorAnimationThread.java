/*
 * Animates a GIF inside one tree column from a background thread. Each loop posts a task to the
 * display thread, which redraws that column's strip and advances the shared frame index, and then
 * the thread sleeps for the frame's delay. Painting code can read the index through
 * getCurrentFrameIndex. The loop ends on cancel, on tree disposal, or when the repeat count runs
 * out.
 */
package valdanex.ui.gif;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;

public class BuildColorAnimationThread extends Thread{
        private final TreeViewer viewer;
        private final int animationColumnIndex;
        private final ImageLoader sampleImage;

        /**
         * Volatile because the display thread writes these fields and the animation thread reads
         * them.
         */
        private volatile int currentFrameIndex;
        private volatile boolean cancel;

        /**
         * Holds the most recently constructed thread; building a new one does not stop the
         * previous one.
         */
        private static BuildColorAnimationThread runningInstance;

        public BuildColorAnimationThread(TreeViewer viewer, int animationColumnIndex, ImageLoader sampleImage) {
            this.viewer = viewer;
            this.animationColumnIndex = animationColumnIndex;
            this.sampleImage = sampleImage;

            this.currentFrameIndex = 0;
            setRunningInstance(this);
        }

        public static BuildColorAnimationThread getRunningInstance() {
            return runningInstance;
        }
        
        private static void setRunningInstance(BuildColorAnimationThread runningInstance) {
            BuildColorAnimationThread.runningInstance = runningInstance;
        }

        @Override
        public void run() {    
            int repeatCount = sampleImage.repeatCount;    
            // A loader repeatCount of 0 loops without end. Otherwise the local copy counts down,
            // so a repeatCount of 2 stops the loop once the copy reaches 0.
            while (!cancel && !viewer.getTree().isDisposed() && (sampleImage.repeatCount == 0 || repeatCount > 0)) {
    			viewer.getTree().getDisplay().asyncExec(new Runnable() {
    				@Override
    				public void run() {
    					BuildColorAnimationThread thread = BuildColorAnimationThread.this;
    					Tree tree = thread.viewer.getTree();
    					if (tree.isDisposed())
    						return;
    					Rectangle bounds = tree.getClientArea(); // limit the area to draw to
    					// Redraws a strip that is as tall as the client area and as wide as the
    					// animation column, starting at the client area's left edge; update() then
    					// paints it at once.
    					tree.redraw(bounds.x, bounds.y, tree.getColumn(thread.animationColumnIndex).getWidth(), bounds.height, false);
    					tree.update();
    					thread.currentFrameIndex = (thread.currentFrameIndex + 1) % thread.sampleImage.data.length;
    				}
    			});

    			try {
                    // GIF delays are in hundredths of a second, hence the * 10. A delayTime of 0
                    // gives 0 + 30 = 30 ms and a delayTime of 2 gives 20 + 10 = 30 ms, so a frame
                    // lasts at least 30 ms.
                    int ms = sampleImage.data[currentFrameIndex].delayTime * 10;
                    if(ms < 20) ms+=30;
                    if(ms < 30) ms+=10;
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                if (currentFrameIndex == sampleImage.data.length - 1) {
                    repeatCount--;
                }
            }
        }

        public int getCurrentFrameIndex() {
            return currentFrameIndex;
        }

        public void cancel() {
            cancel = true;
        }
    }
