/*
 * Static random helpers sharing one Random: randomUpTo divides the top 16 bits by 65535/bound;
 * randomRange adds min to a remainder.
 */
import java.util.Random;

public class RandomUtil {
   private static Random random = new Random();

   public static int randomUpTo(int bound) {
      if(bound == 0) {
         return 0;
      } else {
         int step = 65535 / bound;
         int value = random.nextInt();
         int high = value >>> 16 & '\uffff';
         return high / step;
      }
   }

   public static int randomRange(int min, int max) {
      return Math.abs(random.nextInt()) % Math.max(max - min, 1) + min;
   }
}
