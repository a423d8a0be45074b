/*
 * Carries one Word row's idx value and the audio blob read for a single sound type. audio stays
 * null when that column is missing or NULL.
 */
package app.dictionary;

public class WordRecord {

    private int index;

    private byte[] audio;

    public byte[] getAudio() {
        return audio;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }
}
