/*
 * Replacement for the RealDoubleFFT class of an FFT library that no registry serves under that name.
 * It hands the transform on to JTransforms and keeps the packed order of the real FFT: the DC term,
 * then the real and imaginary parts of each frequency in turn, with the Nyquist term last.
 */
package com.pritetor.auravoicerecorderpro;

import org.jtransforms.fft.DoubleFFT_1D;

public class RealDoubleFFT {

    private final int n;
    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n) {
        this.n = n;
        this.fft = new DoubleFFT_1D(n);
    }

    /** Forward transform of x in place. */
    public void ft(double[] x) {
        fft.realForward(x);
        // JTransforms keeps the Nyquist term (even n) or the last imaginary part (odd n) in x[1]
        double last = x[1];
        System.arraycopy(x, 2, x, 1, n - 2);
        x[n - 1] = last;
    }
}
