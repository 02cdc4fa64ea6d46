package app.faces;

import java.awt.Graphics2D;

import app.pallet3.PalletLayout;
import app.pallet3.PalletPanel;
import plot.Chart;

/**
 * Support the rendering of face objects to a panel based on their relationship to
 * what the user is probing.
 *
 */
final public class ChartRenderer
{   
  private int originX = 0;
  private int rowIndex = 0;
  private int chartWidth = 0;  
  private int correctedWidth = 0;
  
  private Face[] items = null;

  private PalletPanel model;
  
  
/**
 * Construct a renderer for the indicated list of objects. These items will be rendered based on
 * the position of their relationship to other objects displayed. The same set of items will be
 * rendered each time this renderer is used.
 *  
 * @param model     Drawing context. 
 * @param itemsGiven List of items that will be displayed in relationship to a pallet spec.
 */
  public ChartRenderer(PalletPanel  model, Face[] itemsGiven)
  {
  	items   = itemsGiven;
  	this.model = model;
  }
  
  
/**
 * Move the reference position used to draw elements on a chart for a charted position.
 * 
 * @param index  is the index of the chart row where the elements are to be placed.
 * @param chart  is the base reference of the graph.
 * @param g2     is a graphics context having size attributes that need to be included
 *                in placing the overlays.
 */
  public final void render(int index, Chart chart, Graphics2D g2)
  {
    double[] axis = PalletLayout.lowerLeftRange.getEdges();
    
    double data_range = axis[axis.length - 1] - axis[0];
    
    double chart_scale = (double) model.getPrimaryWidth()/ data_range; 

    chartWidth = chart.lengthOf(data_range);

    correctedWidth =  (int)Math.round(chartWidth * chart_scale); 

    originX  = chart.xOf(axis[0]);
    rowIndex = index;  // where to draw the charts onto the screen canvas
    
    model.getWidthsAndGaps(); 

    int itemWidth = chartWidth;
       
    for (int item = 0; item < items.length; item++)
        items[item].setPlacement(itemWidth, correctedWidth, originX, rowIndex );
    
    for (int item = 0; item < items.length; item++)
      items[item].draw(g2);
  }

	
}  // end class ChartRenderer
