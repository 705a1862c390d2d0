package maksim.kolosov.myhobbies;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks pictures so that their shorter side is at most maxSide, keeping the aspect ratio.
 */
public class PicturesFunctions {

    /**
     * Rewrites the file in place, but only when it is larger than maxFileSize bytes and its
     * shorter side exceeds maxSide. Otherwise the file is left untouched. Example: 4000x3000 with
     * maxSide 1000 becomes 1333x1000 (4000*1000/3000, integer division). The new picture
     * replaces the file through ReplacePicture.
     */
    public static void ResizePicture(String pathPicture, int maxSide, int maxFileSize){
        if(IOfunctions.FileSize(pathPicture) > maxFileSize) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathPicture);
            // A file that is not a picture decodes to null and is left untouched.
            if (bitmap == null) return;
            int currentWidth = bitmap.getWidth();
            int currentHeight = bitmap.getHeight();
            // A square picture takes the else branch, where width equals height.
            if (currentWidth > currentHeight) {
                if (currentHeight > maxSide) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, currentWidth * maxSide / currentHeight, maxSide, true);
                    ReplacePicture(scaledBitmap, pathPicture);
                }
            } else {
                if (currentWidth > maxSide) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxSide, currentHeight * maxSide / currentWidth, true);
                    ReplacePicture(scaledBitmap, pathPicture);
                }
            }
        }
    }

    /**
     * Same rule as above, but the result is written to newPath. When no resize is needed, newPath
     * is not created at all.
     */
    public static void ResizePicture(String pathPicture, int maxSide, int maxFileSize, String newPath){
        if(IOfunctions.FileSize(pathPicture) > maxFileSize){
            Bitmap bitmap = BitmapFactory.decodeFile(pathPicture);
            if (bitmap == null) return;
            int currentWidth = bitmap.getWidth();
            int currentHeight = bitmap.getHeight();
            if(currentWidth > currentHeight){
                if(currentHeight > maxSide){
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, currentWidth * maxSide / currentHeight, maxSide, true);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(newPath);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {

                    } finally {
                        try{
                            fos.close();
                        }catch (Exception e){}
                    }
                }
            }
            else{
                if(currentWidth > maxSide){
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxSide, currentHeight * maxSide / currentWidth, true);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(newPath);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {

                    } finally {
                        try{
                            fos.close();
                        }catch (Exception e){}
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap over pathPicture as JPEG at quality 100, whatever the source format was.
     * It goes to a ".tmp" file beside it and is renamed over it only once it is whole, so a failed
     * write, or a null bitmap, leaves the file as it was and removes what was left of the ".tmp".
     */
    public static void ReplacePicture(Bitmap bitmap, String pathPicture) {
        FileOutputStream fos = null;
        File tmp = new File(pathPicture + ".tmp");
        try {
            fos = new FileOutputStream(tmp);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.close();
                tmp.renameTo(new File(pathPicture));
            }
        } catch (Exception e) {

        } finally {
            try {
                // If opening the stream failed, fos is still null. The resulting exception is
                // caught and ignored here.
                fos.close();
            } catch (Exception e) {
            }
            tmp.delete();
        }
    }

}
