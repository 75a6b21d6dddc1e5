import java.io.InputStream;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends BaseCanvas {
   public School school;      //引用学校类对象
   public boolean paused;

 
private Image[] arrowImages;
	
	private void loadDigitImages()
	{
		arrowImages = new Image[10];
		String imageerro = "/res/3a/by/by.dat";
		// Ten digit images are packed back to back in one file. Each entry is the end offset of
		// one image and the start of the next, so image 1 spans 176 to 335 (159 bytes). The last
		// image ends at 1752.
		int[] length = {176,335,513,696,875,1060,1237,1401,1579};
		arrowImages[0] = loadImage(imageerro, 0, 176);
            	arrowImages[1] = loadImage(imageerro, length[0], length[1]-length[0]);
		arrowImages[2] = loadImage(imageerro, length[1], length[2]-length[1]);
		arrowImages[3] = loadImage(imageerro, length[2], length[3]-length[2]);
		arrowImages[4] = loadImage(imageerro, length[3], length[4]-length[3]);
		arrowImages[5] = loadImage(imageerro, length[4], length[5]-length[4]);
		arrowImages[6] = loadImage(imageerro, length[5], length[6]-length[5]);
		arrowImages[7] = loadImage(imageerro, length[6], length[7]-length[6]);
		arrowImages[8] = loadImage(imageerro, length[7], length[8]-length[7]);
        arrowImages[9] = loadImage(imageerro, length[8], 1752-length[8]);
	}
    public void drawNumberAligned(int indexs, int x, int y)
    {
    	int index = 0, a = 0, xx = 0, n = 0; 
    	n = indexs;
    	// shift right by 10 pixels for every digit beyond the first
    	if(indexs<10)
    	a=0;
    	else
    	{
    		while(indexs!=0)
    		{
    			indexs/=10;
    			a+=10;
    		}
    		// a is 10 pixels per extra digit, so for 123 a = 20 and the digits land at x+20, x+10
    		// and x.
    		a-=10;
    	}
    	// A single digit is drawn 6 pixels right instead. Values must not be negative.
    	if(n>9)
    	{
    		// draw digits from the last one leftwards, 10 pixels apart
    		while(n!=0)
        	{
      		 // n/10*10 drops the last digit, so the remainder is that digit: 123 % 120 = 3.
      		 if(n>9)
      			index = n%(n/10*10);
      			else index = n;
        		 graphics.drawImage(arrowImages[index], x-xx*10+a, y, anchor);
      		   n/=10;
       		   xx++;
        	}
    	}
    	else 
        graphics.drawImage(arrowImages[n], x+6, y, anchor);
    }
        
 public void drawNumberPlain(int indexs, int x, int y)
 {
	 int index = 0, a = 0, xx = 0, n = 0; 
 	n = indexs;
 	
 	if(n>9)
 	{
 		while(n!=0)
     	{
   		 if(n>9)
   			index = n%(n/10*10);
   			else index = n;
     		 graphics.drawImage(arrowImages[index], x-xx*10, y, anchor);
   		   n/=10;
    		   xx++;
     	}
 	}
 	else 
     graphics.drawImage(arrowImages[n], x, y, anchor);
 }
 
 /**
  * Negative scores and scores above 63 fall through to level 0.
  */
 public int getLevelIndex(int score){
		int level = 0;
		if (score == 0){
			level = 0;
		}else if (score >=1 &&score <=3){
			level = 1;
		}else if (score >=4 &&score <=12){
			level = 2;
		}else if (score >=13 &&score <=17){
			level = 3;
		}else if (score >=18&&score <=24){
			level = 4;
		}else if (score >=25&&score <=29){
			level = 5;
		}else if (score >=30&&score <=37){
			level = 6;
		}else if (score >=38&&score <=41){
			level = 7;
		}else if (score >=42&&score <=44){
			level = 8;
		}else if (score >=45&&score <= 47){
			level = 9;
		}else if (score >=48&&score <=55){
			level = 10;
		}else if (score >=56&&score <=63){
			level = 11;
		}
		return level;
 }
 
 
    
	public void loadSlicedImages(Image images[],String filename, int[][] sliceInfo)
{
		byte [] buf = null;        
	    InputStream istr = null ;
	    try {
	        Class cls = this .getClass();
	        istr = cls.getResourceAsStream(filename);       
	        buf = new byte[istr.available()];       
	        istr.read(buf);       
	        istr.close();       
	        istr = null ;      
	        // Each sliceInfo row is {offset, length} in the file. images needs a slot per row.
	        for ( int i= 0; i<sliceInfo.length; i++)
	        	images[i] = Image.createImage(buf, sliceInfo[i][0], sliceInfo[i][1]);
	        buf = null ;
	        istr = null ;
	        // Only reached if every slice loaded, so a failure leaves the load flag unset.
	        setLoadComplete( true );
	        
	    }
	    catch (Exception e){
	        e.printStackTrace();
	    }
}

}
