/*
 * Walks the review form of OrderCommentActivity from start to end under Robolectric. reviewing
 * opens the screen for a one-product order, and form reaches that product's CommentItemView
 * through the private mCommList field. choose and takePhoto drive the picture dialog and answer
 * the camera intent by writing a real JPEG to the path PhoneUtil.getCameraResponse gives. phone
 * registers Photos as the media store before any screen is built, so LocalAlbum and
 * LocalAlbumDetail list the test's own files. The second test passes each screen's result back by
 * hand with receiveResult.
 */
package com.quavaTra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.activity.GalleryFileActivity;
import com.quavaTra.activity.OrderCommentActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.imgPicker.LocalAlbum;
import com.quavaTra.imgPicker.LocalAlbumDetail;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.util.PhoneUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import javax.imageio.ImageIO;

/** The review form of an ordered product: rating, text, up to three photos from the camera or the album. */
public class ProductReviewFormTest extends ProductAreaTest {

	@Test
	public void formTakesARatingTextAndCameraPhotosThatPreviewAndCanBeRemoved() throws Exception {
		// An empty media store, because this test uses only the camera.
		phone(new String[0][]);
		OrderCommentActivity host = reviewing();
		CommentItemView form = form(host);
		View row = ((ViewGroup) host.findViewById(R.id.comm_container)).getChildAt(0);
		assertEquals("针织开衫", ((android.widget.TextView) row.findViewById(R.id.commItem_name)).getText().toString());
		// This tap on the middle rating is what gives level "2" in the request checked below.
		row.findViewById(R.id.commItem_midTxt).performClick();
		((EditText) row.findViewById(R.id.commItem_comm)).setText("颜色正，很好穿");

		ViewGroup pictures = (ViewGroup) row.findViewById(R.id.commItem_picLayout);
		takePhoto(host, pictures);
		takePhoto(host, pictures);
		// Two photos plus the still-empty place for a third make three children; choose always
		// taps the last child.
		assertEquals(3, pictures.getChildCount());
		// the second photo opens full screen among both
		pictures.getChildAt(1).findViewById(R.id.commItem_pic).performClick();
		Intent gallery = started(host);
		assertEquals(GalleryFileActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery receives both photo paths, with index 1 for the tapped second photo.
		assertEquals(2, gallery.getStringArrayListExtra("item").size());
		assertEquals(1, gallery.getIntExtra("index", -1));
		assertEquals(3, gallery.getIntExtra("sampleSize", 0));

		// Removing the first photo leaves exactly one image in the request.
		pictures.getChildAt(0).findViewById(R.id.commItem_cancel).performClick();
		// what the review request carries
		com.google.gson.JsonObject info = new Gson().toJsonTree(form.getInfo()).getAsJsonObject();
		assertEquals("2", info.get("level").getAsString());
		// The text travels URL-encoded, so it is decoded before it is compared.
		assertEquals("颜色正，很好穿", URLDecoder.decode(info.get("content").getAsString(), "utf-8"));
		assertEquals(1, info.getAsJsonArray("images").size());
		// The image entry is checked only to be a long string of over 100 characters, not a short
		// or empty value.
		assertTrue(info.getAsJsonArray("images").get(0).getAsString().length() > 100);

		row.findViewById(R.id.commItem_prodLayout).performClick();
		Intent product = started(host);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// "1002" is the productId from the order built in reviewing.
		assertEquals("1002", product.getStringExtra("id"));
	}

	@Test
	public void albumPhotosArePickedFromAFolderUpToWhatIsLeft() throws Exception {
		// A fresh folder on each run, named with nanoTime, keeps files from earlier runs out of
		// the album.
		File dir = new File(System.getProperty("java.io.tmpdir"), "album-" + System.nanoTime());
		dir.mkdirs();
		// Three pictures in Camera and one in Screenshots give two folders; Photos numbers them
		// with ids 1 to 4.
		phone(new String[][] { { "Camera", picture(dir, "a") }, { "Camera", picture(dir, "b") }, { "Camera", picture(dir, "c") },
				{ "Screenshots", picture(dir, "d") } });
		OrderCommentActivity host = reviewing();
		View row = ((ViewGroup) host.findViewById(R.id.comm_container)).getChildAt(0);
		ViewGroup pictures = (ViewGroup) row.findViewById(R.id.commItem_picLayout);
		// One camera photo first leaves two of the three places, hence maxPict 2 below.
		takePhoto(host, pictures);

		choose(pictures, 1);
		Intent albumIntent = started(host);
		assertEquals(2, albumIntent.getIntExtra("maxPict", 0));
		LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, albumIntent).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.localAlbum_list);
		assertEquals(2, folders.getAdapter().getCount());
		// Position 0 is taken to be Camera, which the foldername assertion confirms.
		folders.performItemClick(null, 0, 0);
		Intent folderIntent = started(album);
		assertEquals("Camera", folderIntent.getStringExtra("foldername"));

		final LocalAlbumDetail detail = Robolectric.buildActivity(LocalAlbumDetail.class, folderIntent).setup().get();
		final GridView grid = (GridView) detail.findViewById(R.id.localImgDetail_gridview);
		// The folder's three pictures show up only after queued work has run, so the test settles
		// until the grid has all three.
		settle(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 3;
			}
		});
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).findViewById(R.id.imageView).performClick();
		}
		// Tapping a third picture beyond maxPict brings up this message instead of selecting it.
		assertEquals("您只能选择2张图片~", toast());
		detail.findViewById(R.id.localImgDetail_finish).performClick();
		assertTrue(detail.isFinishing());
		// Results travel up by hand, first from detail to album and then from album to the review
		// screen, each with the result code its child set and no data.
		shadowOf(album).receiveResult(folderIntent, shadowOf(detail).getResultCode(), null);
		assertTrue(album.isFinishing());
		shadowOf(host).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
		// one camera photo and two from the album fill the three places
		assertEquals(3, pictures.getChildCount());
		// The one camera photo and the two album photos each add one entry to the request's
		// images.
		assertEquals(3, new Gson().toJsonTree(form(host).getInfo()).getAsJsonObject().getAsJsonArray("images").size());
		assertNotNull(pictures.getChildAt(2).getTag());
	}

	/** The review screen as the order detail opens it for an order of one product. */
	private static OrderCommentActivity reviewing() {
		// One product with productId 1002 and an empty commentImage; the screen reads it from the
		// "orderDetailInfo" extra together with orderId 5001.
		OrderDetailResponse order = new Gson().fromJson("{\"status\":1,\"orderProductList\":[{\"productId\":\"1002\",\"productType\":\"1\","
				+ "\"shortName\":\"针织开衫\",\"salesPrice\":\"129.00\",\"isGroup\":\"0\",\"count\":\"1\",\"commentImage\":\"\"}]}", OrderDetailResponse.class);
		Intent intent = new Intent(app(), OrderCommentActivity.class).putExtra("orderDetailInfo", order).putExtra("orderId", "5001");
		return Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static CommentItemView form(OrderCommentActivity host) throws Exception {
		// Reflection on the private mCommList field, so renaming that field breaks this helper;
		// entry 0 is the form of the only product.
		java.lang.reflect.Field list = OrderCommentActivity.class.getDeclaredField("mCommList");
		list.setAccessible(true);
		return ((List<CommentItemView>) list.get(host)).get(0);
	}

	/** Taps the empty picture place and picks the choice of the dialog (0 camera, 1 album). */
	private static void choose(ViewGroup pictures, int which) {
		pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.commItem_pic).performClick();
		// The picture place opens an AlertDialog with a list, and the item is chosen by its
		// position.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.getListView()).performItemClick(which);
	}

	/** A photo from the camera: the camera app writes the picture where the app asked, then answers. */
	private static void takePhoto(Activity host, ViewGroup pictures) throws Exception {
		choose(pictures, 0);
		Intent camera = started(host);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The capture intent must carry an output Uri for the camera to write to.
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// No camera runs, so the test writes a 40 by 30 JPEG at the path the app reads, and does
		// so before delivering RESULT_OK.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(PhoneUtil.getCameraResponse()));
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The phone's media store, holding the pictures (folder, file). */
	private static void phone(String[][] photos) {
		Photos provider = new Photos(photos);
		android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// attachInfo under MediaStore.AUTHORITY, then registration with the shadow resolver,
		// routes the app's media queries to Photos; this must happen before the screens query.
		provider.attachInfo(app(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
	}

	private static String picture(File dir, String name) throws Exception {
		File file = new File(dir, name + ".jpg");
		// A real JPEG file, so that decoding the album pictures can succeed.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	/** The phone's pictures as the media provider lists them: folder and file of each. */
	static class Photos extends ContentProvider {
		/**
		 * Each entry is {folder name, file path}; entry i answers as _ID i+1.
		 */
		private final String[][] photos;

		Photos(String[][] photos) {
			this.photos = photos;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor's columns are exactly the requested projection, in its order.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Thumbnail queries always get an empty cursor, so no picture has a thumbnail.
			if (uri.toString().startsWith(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.toString())) {
				return cursor;
			}
			for (int i = 0; i < photos.length; i++) {
				Uri one = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1));
				// The whole images table returns every row, while an item address returns one row;
				// for example .../3 returns only the third entry, {"Camera", c.jpg}.
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(one)) {
					Object[] values = new Object[projection.length];
					for (int c = 0; c < projection.length; c++) {
						// _ID gets the id as a long and BUCKET_DISPLAY_NAME the folder; every
						// other requested column gets the file path.
						values[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (Object) (long) (i + 1)
								: MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[c]) ? photos[i][0] : photos[i][1];
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		/** A file handed to another app (the camera) is given a content address, as the media store does. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Whatever the method or argument, this returns the same address ending in 0, which is
			// no photo's id because ids start at 1.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Writes change nothing (insert returns null, delete and update 0), and every address
			// reports image/jpeg.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
