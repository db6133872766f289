/*
 * Opens the Facebook share dialog to post one photo taken from a content URI, a bitmap or a
 * drawable resource. Each overload turns its input into a bitmap and ends in performPublish.
 * performPublish builds and presents the photo dialog only when the SDK reports that it can be
 * shown. The class has only static methods and a private constructor.
 */
package com.belronor.android.weather.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class FacebookShareUtils
{
    private FacebookShareUtils()
    {

    }

    public static void postImage( Activity activity, Uri imageUri ) throws FileNotFoundException, IOException
    {
        // The whole image is decoded into memory through the content resolver; an unreadable URI
        // surfaces as one of the declared exceptions.
        postImage( activity, MediaStore.Images.Media.getBitmap( activity.getContentResolver(), imageUri ) );
    }

    public static void postImage( Activity activity, Bitmap image )
    {
        performPublish( activity, image );
    }

    public static void postImage( Activity activity, int resId )
    {
        postImage( activity, BitmapFactory.decodeResource( activity.getResources(), resId ) );
    }

    private static void performPublish( Activity activity, Bitmap postBitmap )
    {
        // When the dialog cannot be presented, the method returns without posting and without
        // telling the caller.
        if ( isCanPresentShareDialog( activity ) )
        {
            postImageToFacebook( activity, postBitmap );
        }
    }

    private static boolean isCanPresentShareDialog( Activity activity )
    {
        return FacebookDialog.canPresentShareDialog( activity, FacebookDialog.ShareDialogFeature.PHOTOS );
    }

    private static void postImageToFacebook( Activity activity, Bitmap image )
    {
        FacebookDialog shareDialog = createShareDialogBuilderForPhotos( activity, image ).build();
        // present() returns the pending call, which is handed to a new UiLifecycleHelper created
        // with no status callback.
        new UiLifecycleHelper( activity, null ).trackPendingDialogCall( shareDialog.present() );
    }

    private static FacebookDialog.PhotoShareDialogBuilder createShareDialogBuilderForPhotos( Activity activity, Bitmap... photos )
    {
        // The varargs array is wrapped as a list, so passing one bitmap shares a single photo.
        return ( FacebookDialog.PhotoShareDialogBuilder ) new FacebookDialog.PhotoShareDialogBuilder( activity ).addPhotos( Arrays.asList( photos ) );
    }
}
