/*
 * Shows an image full-screen and lets the user pan across it. paint draws the image shifted up and
 * left by ShiftW and ShiftH. Key presses and repeats move that shift by 10 pixels per game action,
 * while pointer drags move it by the distance the pointer has travelled. Every path clamps the
 * shift and then repaints, and an axis only moves when the image is larger than the canvas along
 * it.
 */
package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnswerImageItem extends Canvas {
	
    /**
     * Current pan offset in pixels; paint draws the image at the negated offset, so larger values
     * reveal more of its right and bottom edges.
     */
    int ShiftW=0,ShiftH=0;
    int width,height;
    Image AnsImg;
    int imageHeight=0,imageWidth=0;
    protected int lastPointerX=-1;
    protected int lastPointerY=-1;

    public AnswerImageItem(String title, Display d, Image AnsImage,int w,int h) {
        setFullScreenMode(true);
        AnsImg=AnsImage;
        width=w;height=h;
        imageWidth = AnsImg.getWidth();
        imageHeight = AnsImg.getHeight();
    }
    public void paint(Graphics g) {
		try{
	        // setColor ignores the top byte, so this fills the clip with white before the image is
	        // drawn.
	        g.setColor(0x0fffffff);
	        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
	        g.setColor(0);
	        g.drawImage(AnsImg, -ShiftW, -ShiftH, Graphics.TOP | Graphics.LEFT);
		}catch (Exception E) {
			
		}
    }
    protected void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
    
        

        if(imageHeight>getHeight()) {
            if (gameAction == Canvas.DOWN) {
            	ShiftH+=10;
            }
            if (gameAction == Canvas.UP) {
            	ShiftH-=10;
            }
            // Example: a 400-pixel-high image on a 300-pixel-high canvas caps ShiftH at 100, while
            // the floor of -10 leaves a 10-pixel blank strip above the image.
            if(ShiftH<-10)
            	ShiftH=-10;
            else if(ShiftH+getHeight()>imageHeight)
            	ShiftH=imageHeight-getHeight();
        }

        if (imageWidth>getWidth()) {
            if (gameAction == Canvas.RIGHT) {
            	ShiftW+=10;
            }
            if (gameAction == Canvas.LEFT) {
            	ShiftW-=10;
            }
            if(ShiftW<-10)
            	ShiftW=-10;
            else if(ShiftW+getWidth()>imageWidth)
            	ShiftW=imageWidth-getWidth();
        }
		
        repaint();
    }    
    /**
     * Same step-and-clamp logic as keyRepeated, applied to the first press of a key.
     */
    protected void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
    
        

        if(imageHeight>getHeight()) {
            if (gameAction == Canvas.DOWN) {
            	ShiftH+=10;
            }
            if (gameAction == Canvas.UP) {
            	ShiftH-=10;
            }
            if(ShiftH<-10)
            	ShiftH=-10;
            else if(ShiftH+getHeight()>imageHeight)
            	ShiftH=imageHeight-getHeight();
        }

        if (imageWidth>getWidth()) {
            if (gameAction == Canvas.RIGHT) {
            	ShiftW+=10;
            }
            if (gameAction == Canvas.LEFT) {
            	ShiftW-=10;
            }
            if(ShiftW<-10)
            	ShiftW=-10;
            else if(ShiftW+getWidth()>imageWidth)
            	ShiftW=imageWidth-getWidth();
        }
		
        repaint();
    }  
    
    protected void pointerPressed(int x, int y) {
        lastPointerX = x;
        lastPointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        lastPointerX = -1;
        lastPointerY = -1;
    }

    protected void pointerDragged(int x, int y) {
        // The delta is the previous position minus the current one, so dragging left raises ShiftW
        // and the image follows the pointer.
        scrollImage(lastPointerX - x,lastPointerY - y);
        lastPointerX = x;
        lastPointerY = y;
    }
    void scrollImage(int deltaX, int deltaY) {
        if (imageWidth>getWidth()) {
            
        	ShiftW+=deltaX;
            if(ShiftW<-10)
            	ShiftW=-10;
            else if(ShiftW+getWidth()>imageWidth)
            	ShiftW=imageWidth-getWidth();
        }

        if(imageHeight>getHeight()) {
            
        	ShiftH+=deltaY;
            if(ShiftH<-10)
            	ShiftH=-10;
            else if(ShiftH+getHeight()>imageHeight)
            	ShiftH=imageHeight-getHeight();
        }

        repaint();
    }
    
    
}
