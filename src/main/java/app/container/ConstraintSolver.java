/*
 * Moves blocks inside the container so that their weighted offset, kept in offset as weightedSums
 * divided by totalWeight, reaches zero on both axes. The constructor first sums the weight of
 * every stack. It then shifts all blocks together within limits and repeats adjustStep, which
 * moves at most one block per axis per call. The loop runs until the offset is within 1E-10 of
 * zero or no block can move. Each shift keeps weightedSums, limits and offset in step, and
 * converged and clamped report the outcome.
 */
package app.container;

import java.util.Iterator;

final class ConstraintSolver {

    ConstraintSolver(PalletPanel panel) {
      owner = panel;
      offset = new double[2];
      weightedSums = new double[2];
      totalWeight = 0D;
      limits = new double[4];
      converged = false;
      clamped = false;
      stepLimit = 0D;
      bestRatio = 0D;
      bestItem = null;
      limits[0] = panel.containerWidth;
      limits[2] = panel.containerHeight;
      itemCount =  panel.stacks.size();
      for(Iterator iterator = panel.stacks.iterator(); iterator.hasNext();) {
        Block block;
        (block = (Block)iterator.next()).updateWeight();
        totalWeight += block.accumulateWeight(limits, weightedSums);
      }
      // With no stacks, totalWeight stays 0 and the offsets become NaN; every comparison below is
      // then false, so nothing moves.
      offset[0] = weightedSums[0] / totalWeight;
      offset[1] = weightedSums[1] / totalWeight;
      if(checkConverged()) {
        // Everything moves against the offset, but by no more than containerWidth - limits[1];
        // e.g. offset[0] -2 with 3 to spare shifts by 2 and zeroes offset[0].
        if(offset[0] < 0.0D && limits[1] < owner.containerWidth) {
          clamped = true;
          shiftAll(Math.min(owner.containerWidth - limits[1], -offset[0]));
        } else if(0.0D < offset[0] && 0.0D < limits[0]) {
          clamped = true;
          shiftAll(Math.max(-limits[0], -offset[0]));
        }
        if(offset[1] < 0.0D && limits[3] < owner.containerHeight) {
          clamped = true;
          shiftAllY(Math.min(owner.containerHeight - limits[3], -offset[1]));
        } else if(0.0D < offset[1] && 0.0D < limits[2]) {
          clamped = true;
          shiftAllY(Math.max(-limits[2], -offset[1]));
        }
        // Keep stepping single blocks until balanced or no block can move
        for(boolean moving = checkConverged(); moving; moving = adjustStep()) {
        }
      }
    }

    /**
     * d1 is the share of weightedSums the block could supply. A candidate reaching stepLimit beats
     * any that falls short, and the smallest such wins; if none reaches it, the largest wins, and
     * an exact match is taken outright.
     */
    private int considerCandidate(int i, double d, Block block) {
      double d1;
      if((d1 = d * block.weight) < stepLimit) {
        if(bestRatio < d1) {
          bestItem = block;
          bestRatio = d1;
        }
      } else if(d1 == stepLimit) {
        bestItem = block;
        bestRatio = d1;
        i = itemCount;
      } else if(bestRatio < stepLimit ||d1 < bestRatio) {
        bestItem = block;
        bestRatio = d1;
      }

      return i;
    }

    private boolean adjustStep() {
      boolean flag = false;
      // stepLimit is the change in weighted sum that would bring offset[0] to zero.
      stepLimit = Math.abs(offset[0] * totalWeight);
      bestRatio = 0.0D;
      if(offset[0] < -1E-010) {
        // Candidates that can move toward larger x
        for(int k = 0; k < itemCount; k++) {
          Block block1;
          // Room starts as the distance to the container's right edge and is cut down by
          // gapToRight against every other block; the inner loop quits once it reaches zero.
          double d = owner.containerWidth - (block1 = (Block)owner.stacks.get(k)).bounds[1];
          if(1E-010 < d) {
            for(int i1 = 0; i1 < itemCount; i1++) {
              if(i1 != k && (d = block1.gapToRight(d, ((Block)owner.stacks.get(i1)).bounds)) <= 0.0D) {
                i1 = itemCount;
              }
            }

            if(1E-010 < d) {
              considerCandidate(k, d, block1);
            }
          }
        }

        if(1E-010 < bestRatio) {
          clamped = true;
          flag = true;
          // A block that cannot cover stepLimit moves its full room; otherwise it moves just
          // enough. E.g. offset[0] -0.5 with totalWeight 10 gives stepLimit 5, so a weight-2 block
          // with room 4 moves 2.5 and offset[0] becomes 0.
          if(bestRatio + 1E-010 < stepLimit) {
            shiftItem(bestRatio / bestItem.weight, bestItem);
          } else {
            shiftItem(stepLimit / bestItem.weight, bestItem);
          }
        }

      } else if(1E-010 < offset[0]) {
        // Candidates that can move toward smaller x
        for(int l = 0; l < itemCount; l++) {
          Block block2;
          double d1 = (block2 = (Block)owner.stacks.get(l)).bounds[0];
          if(1E-010 < d1) {
            for(int j1 = 0; j1 < itemCount; j1++) {
              if(j1 != l && (d1 = block2.gapToLeft(d1, ((Block)owner.stacks.get(j1)).bounds)) <= 0.0D) {
                j1 = itemCount;
              }
            }

            if(1E-010 < d1) {
              considerCandidate(l, d1, block2);
            }
          }
        }

        if(1E-010 < bestRatio) {
          clamped = true;
          flag = true;
          if(bestRatio + 1E-010 < stepLimit) {
            shiftItem(-bestRatio / bestItem.weight, bestItem);
          } else {
            shiftItem(-stepLimit / bestItem.weight, bestItem);
          }
        }
      }
      // The y axis repeats the same search with bounds[2] and bounds[3], gapAbove and gapBelow.
      stepLimit = Math.abs(offset[1] * totalWeight);
      bestRatio = 0.0D;
      if(offset[1] < -1E-010) {

        for(int i1 = 0; i1 < itemCount; i1++) {
          Block block3;
          double d2 = owner.containerHeight - (block3 = (Block)owner.stacks.get(i1)).bounds[3];
          if(1E-010 < d2) {
            for(int k1 = 0; k1 < itemCount; k1++) {
              if(k1 != i1 && (d2 = block3.gapAbove(d2, ((Block)owner.stacks.get(k1)).bounds)) <= 0.0D) {
                k1 = itemCount;
              }
            }

            if(1E-010 < d2) {
              considerCandidate(i1, d2, block3);
            }
          }
        }

        if(1E-010 < bestRatio) {
          clamped = true;
          flag = true;
          if(bestRatio + 1E-010 < stepLimit) {
            shiftItemY(bestRatio / bestItem.weight, bestItem);
          } else {
            shiftItemY(stepLimit / bestItem.weight, bestItem);
          }
        }
      } else if(1E-010 < offset[1]) {

        for(int j1 = 0; j1 < itemCount; j1++) {
          Block block4;
          double d3 = (block4 = (Block)owner.stacks.get(j1)).bounds[2];
          if(1E-010 < d3) {
            for(int l1 = 0; l1 < itemCount; l1++) {
              if(l1 != j1 && (d3 = block4.gapBelow(d3, ((Block)owner.stacks.get(l1)).bounds)) <= 0.0D) {
                l1 = itemCount;
              }
            }

            if(1E-010 < d3) {
              considerCandidate(j1, d3, block4);
            }
          }
        }

        if(1E-010 < bestRatio) {
          clamped = true;
          flag = true;
          if(bestRatio + 1E-010 < stepLimit) {
            shiftItemY(-bestRatio / bestItem.weight, bestItem);
          } else {
            shiftItemY(-stepLimit / bestItem.weight, bestItem);
          }
        }
      }
      // Asks for another round only while the offset is still off and some block moved, so stuck
      // blocks end the constructor's loop.
      if(checkConverged() && flag) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Only this block moves, so weightedSums[0] changes by d times its weight and offset[0] is
     * recomputed from the sum.
     */
    private void shiftItem(double d, Block block) {
      block.bounds[0] += d;
      block.bounds[1] += d;
      weightedSums[0] += d * block.weight;
      limits[0] += d;
      limits[1] -= d;
      offset[0] = weightedSums[0] / totalWeight;
    }

    /**
     * Moving every block by d moves the weighted mean by exactly d, so offset[0] is updated
     * directly.
     */
    private void shiftAll(double d) {
      for(Iterator iterator = owner.stacks.iterator(); iterator.hasNext();) {
        Block block;
        (block = (Block)iterator.next()).bounds[0] += d;
        block.bounds[1] += d;
      }

      weightedSums[0] += d * totalWeight;
      limits[0] += d;
      limits[1] -= d;
      offset[0] += d;
    }

    private void shiftAllY(double d) {
      for(Iterator iterator = owner.stacks.iterator(); iterator.hasNext();) {
        Block block;
        (block = (Block)iterator.next()).bounds[2] += d;
        block.bounds[3] += d;
      }

      weightedSums[1] += d * totalWeight;
      limits[2] += d;
      limits[3] -= d;
      offset[1] += d;
    }

    private void shiftItemY(double d, Block block) {
      block.bounds[2] += d;
      block.bounds[3] += d;
      weightedSums[1] += d * block.weight;
      limits[2] += d;
      limits[3] -= d;
      offset[1] = weightedSums[1] / totalWeight;
    }

    /**
     * Returns true while either offset is at least 1E-10 in magnitude, the reverse of the
     * converged field it sets.
     */
    private boolean checkConverged() {
      converged = Math.abs(offset[0]) < 1E-010 && Math.abs(offset[1]) < 1E-010;
      if(converged) {
        return false;
      } else {
        return true;
      }
    }

    double offset[];
    private double weightedSums[];
    private double totalWeight;
    private double limits[];
    boolean converged;
    boolean clamped;
    private double stepLimit;
    private double bestRatio;
    private Block bestItem;
    private int itemCount;
    private PalletPanel owner;
}
