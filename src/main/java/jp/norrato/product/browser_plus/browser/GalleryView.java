/*
 * Gallery launcher page. init inflates the layout, takes the list of image files once, and
 * connects a thumbnail Gallery, fed by GalleryAdapter, to an ImageSwitcher whose frames come from
 * makeView. showImage and selectFile put the chosen file into the switcher and its name into the
 * title text.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.List;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.menu.ImageMenuList;

/**
 * Gallery launcher page
 *
 */
public class GalleryView extends LauncherView implements ViewSwitcher.ViewFactory {

    private Gallery thumbnailGallery;
    private TextView titleText;
    List<File> files;

    private ImageSwitcher imageSwitcher;

    /**
     * Constructor
     *
     * @param context Context
     */
    public GalleryView(final Context context) {
        super(context);
    }

    /**
     * Constructor for inflating
     *
     * @param context Context
     * @param attrs Attributes
     */
    public GalleryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.gallery_view, this);
        initTitleBar();

        files = ImageMenuList.listImageFiles();

        thumbnailGallery = (Gallery) findViewById(R.id.gallery_list);
        imageSwitcher =
                (ImageSwitcher) findViewById(R.id.gallery_image);
        imageSwitcher.setFactory(this);
        imageSwitcher.setImageResource(R.drawable.ic_contact_picture);

        thumbnailGallery.setAdapter(new GalleryAdapter(this));
        titleText = (TextView) findViewById(R.id.gallery_title);
        thumbnailGallery.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    /**
     * Show image selected by the user.
     *
     * @param index Index of the selected image
     */
    public final void showImage(final int index) {
        // index must lie within files. The file path is parsed directly as the image URI.
        File file = files.get(index);
        imageSwitcher.setImageURI(Uri.parse(file.getPath()));
        titleText.setText(file.getName());
    }

    @Override
    public final void drawTable(final Canvas canvas) {
        // Draws only the gallery_view child onto the given canvas.
        View v = findViewById(R.id.gallery_view);
        v.draw(canvas);
    }

    public final void selectFile(final File file) {
        // Matches files by path string. The loop does not stop at a match, so a duplicated path
        // ends on its last occurrence, and an unknown file changes nothing.
        for (int i = 0; i < files.size(); i++) {
            if (file.getPath().equals(files.get(i).getPath())) {
                thumbnailGallery.setSelection(i);
                showImage(i);
            }
        }
    }

    @Override
    public View makeView() {
        // The ImageSwitcher calls this through setFactory to build its frames, each a black
        // ImageView filling its parent.
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return imageView;
    }
}
