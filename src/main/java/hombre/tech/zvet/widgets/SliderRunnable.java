/*
 * When run, passes a fixed position to the given Slider's updatePosition.
 */
package hombre.tech.zvet.widgets;

final class SliderRunnable implements Runnable {
    final Slider slider;
    final int position;

    SliderRunnable(Slider slider, int position) {
        this.slider = slider;
        this.position = position;
    }

    @Override
    public final void run() {
        slider.updatePosition(this.position);
    }
}
