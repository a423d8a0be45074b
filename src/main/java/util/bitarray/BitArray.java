package util.bitarray;

import java.util.Arrays;

/**
 * Growable bit list packed 32 bits per int. Bit i sits at position i mod 32 of int i/32, lowest
 * bit first.
 */
public final class BitArray implements Cloneable {

  private static final int[] EMPTY = new int[0];

  private int size;
  private int[] bits;

  public BitArray() {
    this.size = 0;
    this.bits = EMPTY;
  }

  /**
   * Takes the given array as is; clone passes it a copy.
   */
  BitArray(int[] bits, int size) {
    this.bits = bits;
    this.size = size;
  }

  /**
   * Grows to 4/3 of the needed size. For example, 33 bits become 44, which is two ints.
   */
  private void ensureCapacity(int size) {
    if (size > bits.length * 32) {
      int[] newBits = allocateBits((int) Math.ceil(size / 0.75f));
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      bits = newBits;
    }
  }

  private static int[] allocateBits(int size) {
    return new int[(size + 31) / 32];
  }

  public void appendBit(boolean bit) {
    ensureCapacity(size + 1);
    if (bit) {
      // size & 0x1F equals size mod 32 and picks the bit inside the int.
      bits[size / 32] |= 1 << (size & 0x1F);
    }
    size++;
  }

  /**
   * Appends the least-significant bits, from value, in order from most-significant to
   * least-significant. For example, appending 6 bits from 0x000001E will append the bits
   * 0, 1, 1, 1, 1, 0 in that order.
   *
   * @param value {@code int} containing bits to append
   * @param numBits bits from value to append
   */
  public void appendBits(int value, int numBits) {
    // 32 is allowed; 1 << 31 reaches the sign bit, so the whole int is copied.
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    int nextSize = size;
    ensureCapacity(nextSize + numBits);
    // Bits are read from high to low, so the most significant appended bit lands at the lowest
    // index.
    for (int numBitsLeft = numBits - 1; numBitsLeft >= 0; numBitsLeft--) {
      if ((value & (1 << numBitsLeft)) != 0) {
        bits[nextSize / 32] |= 1 << (nextSize & 0x1F);
      }
      nextSize++;
    }
    size = nextSize;
  }

  /**
   * Capacity is reserved once, so the per-bit appends do not reallocate.
   */
  public void appendBitArray(BitArray other) {
    int otherSize = other.size;
    ensureCapacity(size + otherSize);
    for (int i = 0; i < otherSize; i++) {
      appendBit(other.getBit(i));
    }
  }

  public void xor(BitArray other) {
    if (size != other.size) {
      throw new IllegalArgumentException("Sizes don't match");
    }
    for (int i = 0; i < bits.length; i++) {
      // The last int could be incomplete (i.e. not have 32 bits in
      // it) but there is no problem since 0 XOR 0 == 0.
      bits[i] ^= other.bits[i];
    }
  }

  /**
   *
   * @param bitOffset position in bits to start writing
   * @param array array to write into
   * @param offset position in array to start writing
   * @param numBytes how many bytes to write
   */
  public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
    // Each output byte is filled most significant bit first; bits 1,0,0,0,0,0,0,1 give 0x81.
    for (int i = 0; i < numBytes; i++) {
      int theByte = 0;
      for (int j = 0; j < 8; j++) {
        if (getBit(bitOffset)) {
          theByte |= 1 << (7 - j);
        }
        bitOffset++;
      }
      array[offset + i] = (byte) theByte;
    }
  }

  /**
   * @param i bit to get
   * @return true iff bit i is set
   */
  public boolean getBit(int i) {
    return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  /**
   * @return The number of bits in the bit array
   */
  public int getSize() {
    return size;
  }

  /**
   * @return Returns the number of bytes for this object.
   */
  public int getSizeInBytes() {
    // Rounds up; 9 bits need 2 bytes.
    return (size + 7) / 8;
  }

  @Override
  public BitArray clone() {
    // The backing array is copied, so the clone shares no bits with this array.
    return new BitArray(bits.clone(), size);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  @Override
  public int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public String toString() {
    // One char per bit plus a space before each group of 8. For example, 16 bits give 16+2+1=19.
    StringBuilder result = new StringBuilder(size + (size / 8) + 1);
    for (int i = 0; i < size; i++) {
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
