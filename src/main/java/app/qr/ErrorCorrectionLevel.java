package app.qr;

/**
 * <p>The four error correction levels and their two-bit values.</p>
 *
 */
public enum ErrorCorrectionLevel {

  /**
   * The bit values are not in declaration order, so ordinal() and getBits() differ for every
   * constant except Q.
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  public int getBits() {
    return bits;
  }

  // Indexed by the two-bit value.
  private static final ErrorCorrectionLevel[] valuesByBits = {
    M, L, H, Q
  };

}
