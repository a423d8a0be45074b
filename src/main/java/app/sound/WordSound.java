/*
 * Holds one row of the sound table: an integer index and two raw audio byte arrays. Either array
 * may be null when its column is NULL or absent.
 */
package app.sound;

@SuppressWarnings("WeakerAccess")
public class WordSound {

    /**
     * Is -1 when the row's idx column is missing or NULL.
     */
    private int index;
    private byte[] primarySound;
    private byte[] secondarySound;

    public int getIndex() {
        return index;
    }

    public byte[] getPrimarySound() {
        return primarySound;
    }

    public byte[] getSecondarySound() {
        return secondarySound;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrimarySound(byte[] primarySound) {
        this.primarySound = primarySound;
    }

    public void setSecondarySound(byte[] secondarySound) {
        this.secondarySound = secondarySound;
    }
}
