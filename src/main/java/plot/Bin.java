package plot;

import java.util.BitSet;

  /**
  *  A lane with a fixed capacity and a demand for each slot.
  */
final class Bin {

  double[] demand;
  int capacity;
  BitSet members = new BitSet();

  Bin(CanvasPanel parentPanel, int binCount, int sliceCount) {
    demand = new double[binCount];
    capacity = sliceCount;
  }

/**
*  Determines if the demand fits within the capacity at the given values.
*  @param keys the values for each slot.
*  @param scaleArray holds the current trial value, which may be raised.
*  @param memberList receives the slots whose values exceed the trial value.
*  @return true if the demand fits within the capacity.
*/
final boolean checkCapacity(double[] keys, double[] scaleArray, BitSet memberList) {
  double totalKey = 0D;
  double coreWidth = 0D;
  double proportionalWidth = 0D;
  for(int i = 0; i < keys.length; i++){
    if(0D < demand[i]){
      double regionDelta = demand[i] * keys[i];
      totalKey += regionDelta;
      if(scaleArray[0] < keys[i]){
        coreWidth += demand[i];
      } else {
        proportionalWidth += regionDelta;
      }
    }
  }
  boolean layoutNotViable = !(totalKey <= capacity + 0.0000001D);
  if(layoutNotViable && 0D < coreWidth) {
    double trialScale = (capacity - proportionalWidth) / coreWidth;
    if(scaleArray[0] < trialScale) {
      scaleArray[0] = trialScale;
      // The previously marked slots are cleared.
      memberList.clear();
    } else {
      trialScale = scaleArray[0];
    }
    for(int i = 0; i < keys.length; i++){
      if(0D < demand[i] && trialScale < keys[i]) {
        memberList.set(i);
        }
    }
  }
  return ! layoutNotViable;
}

/**
*  Lowers each permitted value to what the capacity allows and flags this lane if it has more than one member.
*/
final void updateLimits(double[] keyList, int registry, BitSet singletons) {
  for(int i = 0; i < demand.length; i++){
    if( 0D < demand[i] ) {
      keyList[i] = Math.min(keyList[i], capacity / demand[i]);
    }
  }
  if(1 < members.cardinality()){
    singletons.set(registry);
  }
}

} // END Bin class
