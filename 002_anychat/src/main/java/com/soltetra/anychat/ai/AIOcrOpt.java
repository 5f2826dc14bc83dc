/*
 * Describes one OCR request: the kind of document (codes 1 to 4) and where the picture comes from.
 * The source is either a Bitmap in image or a link in url, chosen by imageType 1 or 2. Both
 * sources can be set at once, and nothing here picks between them or checks that the chosen one is
 * non-null.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AIOcrOpt {

    /**
     * 通用文档
     */
    public static final int BRAC_AI_OCR_TYPE_NORMALDOC = 1;
    /**
     * 身份证人像面
     */
    public static final int BRAC_AI_OCR_TYPE_IDCARDFRONT = 2;
    /**
     * 身份证国徽面
     */
    public static final int BRAC_AI_OCR_TYPE_IDCARDBACK = 3;
    /**
     * 银行卡
     */
    public static final int BRAC_AI_OCR_TYPE_BINKCARD = 4;

    /**
     * Source-only marker with no value list, so setOcrType accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_OCR_TYPE {

    }

    /**
     * 图片类型Bitmap
     */
    public static final int BRAC_AI_IMAGE_TYPE_BITMAP = 1;
    /**
     * 图片Url
     */
    public static final int BRAC_AI_IMAGE_TYPE_URL = 2;

    /**
     * Source-only marker like the one above, so setImageType accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_IMAGE_TYPE {

    }

    private Bitmap image;    //待识别图片
    /**
     * ocrType and imageType have no initializer, so both start at 0, which is none of their codes.
     */
    private @BRAC_AI_OCR_TYPE
    int ocrType;    //ocr识别类型
    private @BRAC_AI_IMAGE_TYPE
    int imageType;  //原始图片类型
    private String url;     //图片Url

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public @BRAC_AI_OCR_TYPE
    int getOcrType() {
        return ocrType;
    }

    public void setOcrType(@BRAC_AI_OCR_TYPE int ocrType) {
        this.ocrType = ocrType;
    }

    public @BRAC_AI_IMAGE_TYPE
    int getImageType() {
        return imageType;
    }

    public void setImageType(@BRAC_AI_IMAGE_TYPE int imageType) {
        this.imageType = imageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
