/*
 * Computes a single black/white cut-off for 8-bit grey pixels with Otsu's method. doThreshold
 * fills a reusable 256-bin histogram and records its tallest bin and the chosen level, and the
 * getters read those fields afterwards.
 */
package com.lorronia.texttranslator.utils.binaries;

public class OtsuBinaryThreshold {

    private int[] histData = new int[256];
    private int maxLevelValue;
    private int threshold;

    public int[] getHistData() {
        return histData;
    }

    public int getMaxLevelValue() {
        return maxLevelValue;
    }

    public int getThreshold() {
        return threshold;
    }

    // Otsu's method: picks the grey level that maximizes the between-class variance
    public int doThreshold(byte[] data) {
        for (int i = 0; i < histData.length; i++) {
            histData[i] = 0;
        }
        maxLevelValue = 0;
        for (int y = 0; y < data.length; ++y) {
            // Masking maps signed bytes to 0..255, so byte -1 is counted in bin 255.
            int value = 0xFF & data[y];
            ++histData[value];
            if (histData[value] > maxLevelValue) {
                maxLevelValue = histData[value];
            }
        }
        int total = data.length;
        float sum = 0;
        for (int i = 0; i < 256; ++i) {
            sum += i * histData[i];
        }
        float sumB = 0;
        int wB = 0;
        int wF;
        float varMax = 0;
        threshold = 0;
        for (int j = 0; j < 256; j++) {
            wB += histData[j];
            if (wB == 0) {
                continue;
            }
            wF = total - wB;
            // Stops once every pixel is in the background; with empty input or a single grey
            // level, threshold stays 0.
            if (wF == 0) {
                break;
            }
            sumB += (j * histData[j]);
            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;
            float varBetween = (float) wB * wF * (mB - mF) * (mB - mF);
            // Strict > keeps the lowest level among ties: for {0,0,255,255}, j=0 already scores
            // 2*2*255² and no later level beats it, so the threshold is 0.
            if (varBetween > varMax) {
                varMax = varBetween;
                threshold = j;
            }
        }
        return threshold;
    }


}
