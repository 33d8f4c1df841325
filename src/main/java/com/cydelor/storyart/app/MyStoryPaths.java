/*
 * Holds the story root folder, which is the app's files directory plus my_story with a trailing
 * separator. init must run before getBasePath, which returns null until then.
 */
package com.cydelor.storyart.app;

import android.content.Context;

import java.io.File;

public class MyStoryPaths {
    private static String basePath ;

    public static void init(Context context){
        basePath = context.getFilesDir().getAbsolutePath() + File.separator +"my_story" + File.separator ;
    }

    public static String getBasePath(){
        return basePath;
    }
}
