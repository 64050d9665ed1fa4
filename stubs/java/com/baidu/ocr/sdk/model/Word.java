/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): one recognised field of a
 * result; toString() is its text.
 */
package com.baidu.ocr.sdk.model;

public class Word {

    private final String words;

    public Word(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
