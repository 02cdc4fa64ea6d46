/*
 * Tracks enabled and disabled states as two bit sets, with mask choosing which bits isDisabled
 * reads and the setters change.
 */
package app.pallet4;

/****************************************************/
/** Provides other objects with a way to coordinate */
/** disabled and enabled reports.                   */
/****************************************************/
final class LayoutFlags {

  int flags, mask;
  private int enabledBits, disabledBits;


  LayoutFlags () {
    mask    = 1;
    flags       = 0;  // All cleared.
    enabledBits = 0;
    disabledBits= 0;
  }


  final boolean isDisabled () {
    if ((disabledBits & mask) != 0) {
      return true; 
    }
    return false;
  }


  final void setEnabled (boolean value) {
    // XOR flips the masked bits only when their state differs from value, so a one-bit mask ends
    // set for true and cleared for false.
    if (((enabledBits & mask) != 0) != value) {
      enabledBits ^= mask;
    }
  }


  final void setDisabled (boolean value) {
    if (((disabledBits & mask) != 0) != value) {
      disabledBits ^= mask;
    }
  }
}
