/*
 * Checks the avatar a CommentAdapter row shows for a comment that carries no picture of its own.
 * comment builds such a comment with only a user id, nickname and text, and the test compares the
 * centre pixels of two rows' images: a known user id must show the image fetched for that user, an
 * unknown one the app's default drawable.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralnedor.ui.adapter.CommentAdapter;
import com.sohu.cyan.android.sdk.entity.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Comment avatars in a comment list (CommentAdapter through CommentImageUtil and m 112). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentImageUtilTest {

    private static Comment comment(long userId) {
        Comment comment = new Comment();
        comment.content = "好看";
        comment.passport = new Comment.Passport();
        comment.passport.user_id = userId;
        comment.passport.nickname = "读者" + userId;
        return comment;
    }

    /**
     * Takes the centre pixel's RGB without alpha; the view must hold a BitmapDrawable or the cast
     * fails.
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void commentWithoutPictureShowsItsAuthorsPictureElseTheDefault() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Comment> comments = new ArrayList<>();
        comments.add(comment(10001));
        comments.add(comment(4242));
        CommentAdapter adapter = new CommentAdapter(activity, comments);
        // Rows are built with no parent and no recycled view, so each gets its own ImageView.
        ImageView known = adapter.getView(0, null, null).findViewById(R.id.userimage);
        ImageView unknown = adapter.getView(1, null, null).findViewById(R.id.userimage);
        // Picasso hands finished images over in batches after a short delay on the paused clock
        for (int i = 0; i < 3; i++) {
            TestSupport.settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }

        // The expected colour is the low 24 bits of the hash of the avatar's host and path, the
        // colour the served image must be filled with.
        assertEquals("img.news-app.example/avatar/1.png".hashCode() & 0xFFFFFF, centre(known));
        // The default is read from the drawable's source file, so the check follows whatever that
        // file holds.
        BufferedImage avatar = ImageIO.read(new File("src/main/res/drawable/my_roletouxiang.png"));
        assertEquals(avatar.getRGB(avatar.getWidth() / 2, avatar.getHeight() / 2) & 0xFFFFFF, centre(unknown));
    }
}
