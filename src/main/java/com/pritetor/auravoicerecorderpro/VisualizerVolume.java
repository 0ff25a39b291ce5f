package com.pritetor.auravoicerecorderpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the amplitudes of a running media recording as vertical lines centred on the middle of the
 * view, the newest at the right. Once the lines fill the width, the oldest is dropped.
 */
public class VisualizerVolume extends View {

    private static final int LINE_WIDTH = 2; // pixels per amplitude
    private static final float MAX_AMPLITUDE = 32767f; // the most MediaRecorder.getMaxAmplitude returns

    List<Integer> amplitudes = new ArrayList<>();
    private Paint linePaint = new Paint();

    public VisualizerVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(LINE_WIDTH);
    }

    public void addAmplitude(int amplitude) {
        amplitudes.add(amplitude);
        if (amplitudes.size() * LINE_WIDTH > getWidth()) {
            amplitudes.remove(0);
        }
    }

    public void clear() {
        amplitudes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float x = getWidth() - amplitudes.size() * LINE_WIDTH + LINE_WIDTH / 2f;
        for (int amplitude : amplitudes) {
            float half = amplitude / MAX_AMPLITUDE * middle;
            canvas.drawLine(x, middle - half, x, middle + half, linePaint);
            x += LINE_WIDTH;
        }
    }
}
