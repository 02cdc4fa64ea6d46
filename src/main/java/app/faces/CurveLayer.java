package app.faces;

import com.jogamp.opengl.GL2;

import java.util.ArrayList;
import java.util.Arrays;

import app.constants.GlRenderer;
import app.quanenor.BoardPiece;
import app.quanenor.StringerPanel;
import app.pallet3.PalletPanel;

/**
 * List of shapes to create a representation of a curve on the panel, rendered with OpenGL.
 * Pertinent dimensions of the object are kept for easy recall.
 *
 */
public final class CurveLayer implements GlRenderer
{
	double span;
  double height;
  double size;
     
  private BoardPiece[] lineList;

  private double offsetZ; 
  private double[] sortedValues = null;
  private double[] transform = new double[6];

  
/**
 * Traverse through the panel as it has been built and collect the segments of type 2
 * that lie at the highest Y1 position.
 *  
 * @param panel  Existing panel that provides the segments.
 */
    public CurveLayer(PalletPanel panel)
    {  
      int in = panel.getModeIndex();
      BoardPiece[] segments = panel.buildSegments(true, in, transform);
      
      panel.applyTraces(true, in, segments);
      
      ArrayList<BoardPiece> up = new ArrayList<BoardPiece>();
     
      double epDown = -Double.MAX_VALUE / 2.0;
      double halfHeight = 0.0;       // keeps track of highest value for parts joined.
      
      for (int i=0; i < segments.length; i++)
        {
          if (segments[i].type == 2)
            {
              double delta = segments[i].getY1() - epDown;

              if ((-0.00001 < delta))
                {
                       if (0.00001 < delta) 
                      {
                        up.clear();
                        epDown += delta;
                        halfHeight = 0.0;
                        span = this.span =  (segments[i].getY1() - segments[i].getY0());
                      }               
                 
                    halfHeight =  
                        Math.max(halfHeight, Math.max(Math.abs(segments[i].getX0()),Math.abs(segments[i].getX1())));
                  up.add(segments[i]);
                }
            }
        }       
 
      height = 2.0 * halfHeight;
      
      lineList = new BoardPiece[up.size()];
      for (int i = 0; i < lineList.length; i++)
      {
       lineList[i] = up.get(i);
      }
    
      size = panel.getPrimaryWidth();
      transform[2] =  size * 0.5;
      transform[3] = -transform[2];
      offsetZ = 0.5 * span;
      
      offsetZ -= epDown;

      sortedValues                  = new double[2*lineList.length];
      int next                  = 0;
      
      for (int i = 0; i < lineList.length; i++) 
        {
          sortedValues[next++] = lineList[i].getX0();
          sortedValues[next++] = lineList[i].getX1();
        }
      
      Arrays.sort(sortedValues);
	}

  
    @Override
    public final void initialize(GL2 g2d)
    {
      StringerPanel.updateSides(sortedValues, transform[3], transform[2]);

      g2d.glPushMatrix();
      
      g2d.glTranslated(0.0, 0.0, offsetZ);   // place curves directly above other rendering.    
      
      for (int i = 0; i < lineList.length; i++)
        {
      	  lineList[i].drawAllFaces(true, transform,  g2d);
        }
      
      StringerPanel.drawScene(false, sortedValues, transform[3], transform[2], false, g2d);
     
      g2d.glPopMatrix();
    }
    
    @Override
    public final void setViewAngles( double yawDegrees, double pitchDegrees){}

    @Override
    public final void render(GL2 g2d)
    {
      g2d.glPushMatrix();
      
      g2d.glTranslated(0.0, 0.0, offsetZ);   // place curves directly above other rendering.

      g2d.glEnable(GL2.GL_BLEND);
      g2d.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);

      g2d.glBegin(GL2.GL_LINES); 

      for (int i = 0; i < lineList.length; i++)
        {
      	  lineList[i].drawFaces(true, transform, g2d);
        }
    
      g2d.glEnd();

      g2d.glDisable(GL2.GL_BLEND);
      
      g2d.glPopMatrix();
    }
     
}  // end class CurveLayer
