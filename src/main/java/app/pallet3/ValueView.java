package app.pallet3;

/**
 * Provides a measured view of a sampler.
 */
public final class ValueView implements Measured {
   /**
    * The basis of the instance, from which the properties are taken.
    */
   private LumberProperties sampler = null;

   /**
    * The index of the instance.
    */
   private int index = -1;

   /**
    * Establishes the sampler.
    * 
    * @param sampler the sampler, which must remain constant from this point.
    * 
    * @param index the index of the instance.
    */
   public ValueView(LumberProperties sampler, int index) {
      this.sampler = sampler;
      this.index = index;
   }

   /**
    * Gets the elastic value of the sampler.
    */
   @Override
   public final double getMinimum() {
      return sampler.getElasticPsi();
   }

   /**
    * Gets the shear strength of the sampler.
    */
   @Override
   public final double getMaximum() {
      return sampler.getShearStrength();
   }

   /**
    * Gets the bending value of the sampler.
    */
   @Override
   public final double getLength() {
      return sampler.getBendingPsi();
   }

   /**
    * Gets the bending COV of the sampler.
    */
   @Override
   public final double getDepth() {
      return sampler.getBendingCv();
   }

   /**
    * Gets the index of the instance.
    */
   @Override
   public final int getCount() {
      return index;
   }
}
