/*
 * Resolves resource ids by name at run time against the host application's package. A lazily built
 * singleton holds the Application and its package name. The typed getters call
 * Resources.getIdentifier with a fixed type such as "layout" or "string", while the two styleable
 * getters read fields of the package's R$styleable class by reflection. Every getter throws
 * instead of returning a not-found value, so a missing or misnamed resource fails at the call
 * site.
 */
package com.zenlalio.account.utils;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResIdGetter {

    /**
     * Appended to the requested name in each not-found IllegalArgumentException.
     */
    private static final String HINT_RES_ERROR = " not found, Please check the resource file!!";

    private static final String TAG = "ResIdGetter";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ResIdGetter mInstance = null;

    private final Application mApp;

    private final String mPkgName;

    /**
     * AppUtils must already hold the Application at the first getInstance call, since the app and
     * package name are fixed here for the life of the process.
     */
    private ResIdGetter() {
        mApp = AppUtils.getApp();
        mPkgName = mApp.getPackageName();
    }

    public static ResIdGetter getInstance() {
        if (mInstance == null) {
            synchronized (ResIdGetter.class) {
                if (mInstance == null) {
                    mInstance = new ResIdGetter();
                }
            }
        }
        return mInstance;
    }

    /**
     * A blank name throws NullPointerException explicitly, and a null name throws it from trim.
     * getIdentifier returns 0 for an unknown name, which becomes IllegalArgumentException. The
     * getters below follow the same pattern with their own resource type.
     */
    public int getAnimId(String animName) {
        if (TextUtils.isEmpty(animName.trim())) {
            throw new NullPointerException("animName is empty");
        }
        int animId = mApp.getResources().getIdentifier(animName, "anim", mPkgName);
        if (animId == 0) {
            throw new IllegalArgumentException(animName + HINT_RES_ERROR);
        }
        return animId;
    }

    public int getColorId(String colorName) {
        if (TextUtils.isEmpty(colorName.trim())) {
            throw new NullPointerException("colorName is empty");
        }
        int colorId = mApp.getResources().getIdentifier(colorName, "color", mPkgName);
        if (colorId == 0) {
            throw new IllegalArgumentException(colorName + HINT_RES_ERROR);
        }
        return colorId;
    }

    public int getDimenId(String dimenName) {
        if (TextUtils.isEmpty(dimenName.trim())) {
            throw new NullPointerException("dimenName is empty");
        }
        int dimenId = mApp.getResources().getIdentifier(dimenName, "dimen", mPkgName);
        if (dimenId == 0) {
            throw new IllegalArgumentException(dimenName + HINT_RES_ERROR);
        }
        return dimenId;
    }

    public int getDrawableId(String drawableName) {
        if (TextUtils.isEmpty(drawableName.trim())) {
            throw new NullPointerException("drawableName is empty");
        }
        int drawableId = mApp.getResources().getIdentifier(drawableName, "drawable", mPkgName);
        if (drawableId == 0) {
            throw new IllegalArgumentException(drawableName + HINT_RES_ERROR);
        }
        return drawableId;
    }

    public int getId(String idName) {
        if (TextUtils.isEmpty(idName.trim())) {
            throw new NullPointerException("idName is empty");
        }
        int resId = mApp.getResources().getIdentifier(idName, "id", mPkgName);
        if (resId == 0) {
            throw new IllegalArgumentException(idName + HINT_RES_ERROR);
        }
        return resId;
    }

    public int getLayoutId(String layoutName) {
        if (TextUtils.isEmpty(layoutName.trim())) {
            throw new NullPointerException("layoutName is empty");
        }
        int layoutId = mApp.getResources().getIdentifier(layoutName, "layout", mPkgName);
        if (layoutId == 0) {
            throw new IllegalArgumentException(layoutName + HINT_RES_ERROR);
        }
        return layoutId;
    }

    public int getStringId(String stringName) {
        if (TextUtils.isEmpty(stringName.trim())) {
            throw new NullPointerException("stringName is empty");
        }
        int stringId = mApp.getResources().getIdentifier(stringName, "string", mPkgName);
        if (stringId == 0) {
            throw new IllegalArgumentException(stringName + HINT_RES_ERROR);
        }
        return stringId;
    }

    public int getStyleId(String styleName) {
        if (TextUtils.isEmpty(styleName.trim())) {
            throw new NullPointerException("styleName is empty");
        }
        int styleId = mApp.getResources().getIdentifier(styleName, "style", mPkgName);
        if (styleId == 0) {
            throw new IllegalArgumentException(styleName + HINT_RES_ERROR);
        }
        return styleId;
    }

    public int[] getStyleableId(String styleableName) {
        if (TextUtils.isEmpty(styleableName.trim())) {
            throw new NullPointerException("styleableId is empty");
        }
        int[] styleableId = null;
        try {
            // The class name is built from the application package, so "com.x.app" gives
            // "com.x.app.R$styleable". If that class cannot be loaded, the error is logged and the
            // not-found exception follows.
            Class clazz = Class.forName(mPkgName + ".R$styleable");
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (field.getName().equals(styleableName)) {
                    styleableId =(int[]) field.get(null);
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "getStyleableId:Throwable->", t);
        }
        // An unknown name, a field that is not an int[] (its cast fails inside the try), or an
        // empty array all end here as IllegalArgumentException.
        if (styleableId == null || styleableId.length == 0) {
            throw new IllegalArgumentException(styleableName + HINT_RES_ERROR);
        }
        return styleableId;
    }

    public int getStyleableItemId(String styleableItemName) {
        if (TextUtils.isEmpty(styleableItemName.trim())) {
            throw new NullPointerException("styleableItemId is empty");
        }
        // -1 marks not found. A matching field whose value is not an Integer throws inside the
        // try, is logged, and leaves -1, so it is reported as missing too.
        int styleableItemId = -1;
        try {
            Class clazz = Class.forName(mPkgName + ".R$styleable");
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (field.getName().equals(styleableItemName)) {
                    styleableItemId = (int) field.get(null);
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "getStyleableItemId:Throwable->", t);
        }
        if (styleableItemId == -1) {
            throw new IllegalArgumentException(styleableItemName + HINT_RES_ERROR);
        }
        return styleableItemId;
    }

}
