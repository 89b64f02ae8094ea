/*
 * Shrinks Bitmaps by encoding them to PNG bytes and decoding those bytes again. The two size-based
 * methods turn the source dimensions and two target values into one integer sample factor, which
 * BitmapFactory applies while decoding. The weight-based method re-encodes as JPEG in a loop until the
 * bytes fall to 100 KB or the quality runs out, then decodes the last encoding.
 */
package cn.galvito.andpodsop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageCompressUtil {


    /**
     * 通过指定图片大小来创建Bitmap
     *
     * @param fromBitmap bitmap
     * @param scaleX     目标宽度
     * @param scaleY     目标高度
     *
     * @return Bitmap
     */

    public static Bitmap compressBySize(Bitmap fromBitmap, float scaleX, float scaleY) {

        //先转为二进制，保证一定能转换成功
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        fromBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        //配置基本选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap toBitmap;
        // scaleX and scaleY act as target sizes in pixels: a 400 by 300 source with targets 100
        // and 100 gives ceil(4.0)=4 and ceil(3.0)=3.
        int toBitmapWidth = (int) Math.ceil(fromBitmap.getWidth() / scaleX);
        //补充height值，配置options
        int toBitmapHeight = (int) Math.ceil(fromBitmap.getHeight() / scaleY);

        if (toBitmapWidth > 1 || toBitmapHeight > 1) {
            // The larger ratio wins, so the result fits both targets; in the example inSampleSize
            // is 4, giving about 100 by 75.
            if (toBitmapWidth > toBitmapHeight) {
                options.inSampleSize = toBitmapWidth;
            } else {
                options.inSampleSize = toBitmapHeight;
            }
        }

        //创建toBitmap
        options.inJustDecodeBounds = false;
        toBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return toBitmap;
    }

    /**
     * 通过指定图片大小来创建Bitmap
     *
     * @param fromBitmap bitmap
     * @param scaleX     目标宽度
     * @param scaleY     目标高度
     *
     * @return Bitmap
     */
    public static Bitmap compressImage(Bitmap fromBitmap, float scaleX, float scaleY) {

        //先转为二进制，保证一定能转换成功
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        fromBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] bytes = baos.toByteArray();

        //配置基本选项
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap toBitmap;
        int toBitmapWidth = (int) Math.ceil(fromBitmap.getWidth() / scaleX);
        //补充height值，配置options
        int toBitmapHeight = (int) Math.ceil(fromBitmap.getHeight() / scaleY);

        // When both ratios are at most 1, as with a 50 by 40 source and targets of 100, the else
        // branch decodes at full size.
        if (toBitmapWidth > 1 || toBitmapHeight > 1) {
            if (toBitmapWidth > toBitmapHeight) {
                options.inSampleSize = toBitmapWidth;
            } else {
                options.inSampleSize = toBitmapHeight;
            }
        }else{
            options.inSampleSize = 1;
        }

        //创建toBitmap
        options.inJustDecodeBounds = false;
        toBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return toBitmap;
    }

    /**
     * 质量压缩法
     * */
    public static Bitmap compressImageByWeight(Bitmap fromBitmap){
        int minNum = 100;
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        fromBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);


        // Integer division floors the size, so anything under 103424 bytes counts as at most 100
        // KB and ends the loop; at most eleven passes run, at quality 100 down to 0.
        while(baos.toByteArray().length/1024>minNum && options >= 0){	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            // Clearing first keeps only the latest encoding in the buffer, so the next length
            // check measures just that pass.
            baos.reset();
            fromBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);

    }

}
