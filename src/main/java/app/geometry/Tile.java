/*
 * Packs a tile's type, layer and index into one int key, with type from bit 20, layer in bits 10
 * to 19 and index in bits 0 to 9, and pairs the key with a float array. Two static stores hold
 * tiles sorted by key. store and remove keep that order using binary search and array copies, and
 * rebuildCaches scans both stores to refill float arrays held by other classes. write and the
 * ByteReader constructor use the same format: key, then count, then the floats.
 */
package app.geometry;

import app.activation.MiscUtils;
import app.data.ByteReader;
import app.data.ByteWriter;
import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;
import app.drarerio.ItemArrayState;
import app.pallet3.PalletLayout;

import java.io.IOException;
import java.util.Arrays;

/**
 * Ordering is by key alone, so the stores' binary searches ignore values.
 */
public final class Tile implements Comparable {

	public float[] values = null;
	public int key = -1;
	private static int layerMask = 63; // mask for 6-bit
	private static int flagB = 15 << 10;
	private static int flagA = 10 << 10;

	public static ItemArrayState sharedTiles = new ItemArrayState(64600);
	public static ItemArrayState levelTiles = new ItemArrayState(64700);


    /**
     * On IOException the stack trace is printed and the tile keeps whatever was read so far, for
     * example a key with null values.
     */
    public Tile(ByteReader infile){
        try {
            this.key = infile.readInt();
            this.values = new float[infile.readInt()];
            for(int i = 0; i < this.values.length; i++){
                this.values[i] = infile.readFloat();
            }
        } catch(IOException ex){
            ex.printStackTrace();
        }
    }
	/**
	 * Builds (type<<20)|(layer<<10)|slot. The fields stay apart only while layer and slot are
	 * below 1024.
	 */
	public Tile( BoardPiece p, int layer){
	   int type  = p.type;
    
		type = type <<10;
		type = type|layer;
		type = type<<10;
    this.key = type | p.slot;
  }
	public Tile(int id, int type){
		this.key = id |( type <<20);
	}

  private int getLayer(){
    
    int n = this.key & (1023 << 10);
    return n >> 10;
  }
	public Tile(int key, float[] values){
		if(values != null){
			this.values = MiscUtils.copyArray(values);
		}
		this.key = key;
	}
	
	/**
	 * The low ten bits are cleared and flags are ORed in; the new tile gets its own copy of the
	 * values.
	 */
	public final Tile withFlags(int flags){
		int newKey = flags | (key & ~1023);
		Tile out = new Tile (newKey, null);
    out.setValues(this.values);
    return out;
  }
	/**
	 * The new key is bank<<20, then the current layer with 10 and 15 swapped and other layers
	 * kept, then the same index. Any old type bits are dropped.
	 */
	public final Tile toggleBank(int bank){

		int type = bank<<20;
		int layer = this.key & (1023<<10);

		if (layer == flagA){
			layer = flagB;
		} else if (layer == flagB){
			layer = flagA;
		}
		type |= layer;

		type |= (this.key & 1023);
		
		 Tile out = new Tile (type, null);
		 out.setValues(this.values);
    return out;
  }
  
  public final int getIndex(){
    return key & 1023;
  }
  
	public final void setValues(float[] vals){
		this.values = new float[vals.length];
		System.arraycopy(vals, 0, this.values, 0, this.values.length);
	}
	
  public final boolean sameValues(Tile b){
    boolean out = this.values.length == b.values.length;
		for(int i = 0; out && i < this.values.length; i++){
      // The tolerance is 2^-9, or 1/512. The loop stops at the first pair that differs by at least
      // that much.
      out = Math.abs(this.values[i] - b.values[i]) < 0.001953125f;
		}
		
		return out;
	}

	public final void write(ByteWriter outfile) throws IOException {
		outfile.writeInt(this.key);
		outfile.writeInt( values.length);
    for(int i = 0; i < this.values.length; i++){
		  outfile.writeFloat(values[i]);
    }
	}
	
	@Override
	public final int compareTo(Object t) {
		Tile a = (Tile)t;
		return this.key - a.key;
	}
	
	/**
	 * A subtype above 1023 would spill into the type bits.
	 */
	public final void setSubtype(int subtype){
		this.key &= ~(1023<<10);
		this.key |= subtype<<10;
	}
	
	/**
	 * Only six type bits are read, so a stored type of 85 reads as 21.
	 */
	private int getType(){
		return (this.key >> 20) & layerMask;
	}
	
	/**
	 * val must already be shifted into place, as typeBits returns it; typeBits(21) gives 21<<20.
	 */
	public final boolean isLayer(int val){
		return (this.key & (1023 << 20)) == val;
	}
	
	public static int typeBits(int val){
		return (val << 20) & (1023 << 20);
	}
	
	public final boolean hasIndex(int val){
		return (key & 1023) == val;
	}
	
  public static void store(boolean shared, int layer, int id, float[] values){
    Tile newtile = new Tile(id, values);
    newtile.setSubtype(layer);
    // true selects levelTiles and false selects sharedTiles.
    ItemArrayState s = shared ? levelTiles : sharedTiles;
    Tile[] tiles = s.getItems();
    
    // The array must already be sorted by key. A tile with an equal key is replaced in place.
    int n = Arrays.binarySearch(tiles, newtile);
    if(n >= 0){
      tiles[n] = newtile;
    } else {
      Tile[] newarray = new Tile[tiles.length+1];
      // Turns the result -(insertion point)-1 back into the insertion point, so -3 becomes 2.
      n++;
      n *= -1;
      
      if(n == 0){
        System.arraycopy(tiles, 0, newarray, 1, tiles.length);
      } else {
        System.arraycopy(tiles, 0, newarray, 0, n);
        if(n < tiles.length){
          System.arraycopy(tiles, n, newarray, n+1, tiles.length - n);
        }
      }
      newarray[n] = newtile;
      tiles = newarray;
    }
    s.setItems(tiles);
  }
  
  public static void remove(boolean shared, int layer, int id){
    // values stay null because the search compares only keys.
    Tile newtile = new Tile(id, null);
    newtile.setSubtype(layer);
    ItemArrayState s = shared ? levelTiles : sharedTiles;
    Tile[] tiles = s.getItems();
    
    if(tiles.length > 0){
      int n = Arrays.binarySearch(tiles, newtile);
      if(n >= 0){
        Tile[] newarray = new Tile[tiles.length-1];

        if(n > 0){
          System.arraycopy(tiles, 0, newarray, 0, n);
        }
        if(n < newarray.length){
          System.arraycopy(tiles, n+1, newarray, n, newarray.length - n);
        }
        tiles = newarray;
      }
    }
    s.setItems(tiles);
  }

  public static void clearAll(){
    levelTiles.clearItems();
    sharedTiles.clearItems();
  }
  
  /**
   * index is a negative binarySearch result, decoded the same way as in store.
   */
  public static Tile[] insertSorted(int index, Tile tile, Tile[] tiles){
    Tile[] newarray = new Tile[tiles.length+1];
    index++;
    index *= -1;

    if(index == 0){
      System.arraycopy(tiles, 0, newarray, 1, tiles.length);
    } else {
      System.arraycopy(tiles, 0, newarray, 0, index);
      if(index < tiles.length){
        System.arraycopy(tiles, index, newarray, index+1, tiles.length - index);
      }
    }
    newarray[index] = tile;
    return newarray;
  }
  
  public static boolean allSame(Tile[] tiles){
    // An empty array gives false and a single tile gives true.
    boolean out = tiles.length > 0;
    if(out && 1 < tiles.length){
      for(int i = 1; out && i < tiles.length; i++){
        out = tiles[i].sameValues(tiles[0]);
      }
    }
    return out;
  }

  public static void rebuildCaches(){
    // Cleared first, so with no matching tile the field stays null.
    StringerPanel.floatValues = null;
    Tile[] tiles = sharedTiles.getItems();
    Tile t;
    int index;
    int layer;

    if(tiles != null && tiles.length > 0){
      // Only a type-21 tile on layer 8 or 9 whose index equals the last StringerPanel slot
      // qualifies. Setting i to tiles.length stops the loop at the first match.
      index = StringerPanel.count()-1;

      for(int i = 0; i < tiles.length; i++){
        t = tiles[i];

        if(t.getType() == 21){
          layer = t.getLayer();
          if(layer == 8 || layer == 9){
            if(t.getIndex() == index){
              StringerPanel.floatValues = MiscUtils.copyArray(t.values);
              i = tiles.length;
            }
          }
        }
      }
    }
    
    tiles = levelTiles.getItems();
    float[][] preps = PalletLayout.faceCoordinates;
    if(tiles != null && tiles.length > 0){
      for(int i = 0; i < tiles.length; i++){
        t = tiles[i];
        
        if(t.getType() == 21 && t.getLayer() == 2){
          // Negative local indices have no slot in faceCoordinates and are skipped. A later tile
          // with the same local index overwrites an earlier one.
          index = PalletLayout.toLocalIndex(t.getIndex());
          if(index >= 0){
            preps[index] = MiscUtils.copyArray(t.values);
          }
        }
      }
    }
  }
}
