/*
 * Shows the post-registration screen, greets the user by RegistroActivity.vName and lets them pick
 * a profile picture. The picture comes back through onActivityResult, from either the content
 * chooser or a camera result. The full image is kept in bitmapObject and a resized copy is shown
 * on the image button. The next button uploads bitmapObject through AkinetClient only if a picture
 * was chosen, then opens MainActivity. The two shortcut buttons open MainActivity with an extra
 * and skip the upload, and every forward path finishes with RESULT_OK.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.BitmapUtils;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRegistroActivity extends Activity {
	
	ImageButton btnNext = null;
	ImageButton btnRecargas = null;
	ImageButton btnCompras = null;
	
	ImageButton btnImgPerfil = null;
	
	/**
	 * Full-size picture, null until a result succeeds; UploadImage sends this, not the resized
	 * preview.
	 */
	Bitmap bitmapObject = null;
	
	TextView tvNombre = null;
	
	Dialog dialogEditImage = null;

	/**
	 * The request codes let onActivityResult tell a chooser result (0) from a camera result (1),
	 * so they must stay distinct.
	 */
	private final static int FILE_SELECT_CODE = 0;
	
	protected static final int CAMERA_REQUEST = 1;
	/**
	 * saveMedia replaces this with the copied file's Uri, or with null if the copy failed.
	 */
	Uri picUri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_registro);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		btnNext = (ImageButton) findViewById(R.id.a_mi_primera_vez_btn_enterate);
		btnRecargas = (ImageButton) findViewById(R.id.a_mi_primera_vez_btn_tiempo_aire);
		btnCompras = (ImageButton) findViewById(R.id.a_mi_primera_vez_btn_otros_productos);
		btnImgPerfil = (ImageButton) findViewById(R.id.a_mi_primera_vez_btn_img_perfil);

		tvNombre = (TextView) findViewById(R.id.a_mi_primera_vez_txv_felicitacion);
        tvNombre.setText("Felicidades " + RegistroActivity.vName + " tienes");

		btnImgPerfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImageChooser();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setVisibleHelper(true);

				// With no picture chosen, the user moves on and no image is sent.
				if(bitmapObject != null){
					UploadImage();
				}

				Intent intent = new Intent(PostRegistroActivity.this, MainActivity.class);
				startActivity(intent);

				// RESULT_OK goes to any caller that started this screen for a result, and finish
				// removes this screen from the back stack.
				setResult(RESULT_OK);
				finish();
			}
		});

		btnRecargas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostRegistroActivity.this, MainActivity.class);
				intent.putExtra("RecargasInit", "recargasinit");
				startActivity(intent);

				setResult(RESULT_OK);
				finish();
			}
		});

		btnCompras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostRegistroActivity.this, MainActivity.class);
				intent.putExtra("ComprasInit", "comprasinit");
				startActivity(intent);

				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed(){
		// Back does nothing unless Utils.isLastActivity(this) is true; only then does the default
		// handling run.
		if(Utils.isLastActivity(this)){
			super.onBackPressed();
		}
	}

	protected void ShowImageChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType("image/*");

		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent,
					"Imagen de Perfil"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case FILE_SELECT_CODE:
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();

					String path = null;

					try {
						// A URISyntaxException is logged and leaves path null, which ends this
						// case just below.
						path = BitmapUtils.getPath(this, uri);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					// Without a file path there is no picture to show.
					if (path == null)
						break;

					File tempFile = new File(path);

					bitmapObject = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
					Bitmap resized = BitmapUtils.ResizeImage(this, bitmapObject, 82);
					btnImgPerfil.setImageBitmap(resized);

					Toast.makeText(getApplicationContext(), "Has cambiado tu foto de Perfil", Toast.LENGTH_SHORT).show();
				}
				break;

			case CAMERA_REQUEST:
				if (resultCode == RESULT_OK) {
					// The camera file is first copied into the profile folder; a null Uri skips
					// the block and keeps the previous picture.
					picUri = saveMedia(picUri, ".jpg");

					if (picUri != null) {
						try {
							bitmapObject = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// A failed read leaves bitmapObject and the preview unchanged and
							// shows no toast.
							break;
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}

						Bitmap resized = BitmapUtils.ResizeImage(this, bitmapObject, 82);
						btnImgPerfil.setImageBitmap(resized);

						Toast.makeText(getApplicationContext(), "Has cambiado tu foto de Perfil", Toast.LENGTH_SHORT).show();
					}
				}

				break;
		}

		// Runs after the switch, so the base class also sees results this switch ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Moves the media file into the profile pictures folder and asks the media scanner to index it.
	private Uri saveMedia(Uri media, String extension) {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			File file = new File(media.getPath());

			// mkdirs also creates any missing parent folders of this fixed path.
			File dir = new File(Environment.getExternalStorageDirectory() + "/Akinet/Pictures/Profile");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Named by the current time: 1000 ms with ".jpg" gives img_1000.jpg.
			File outputFile = new File(dir, "img_" + System.currentTimeMillis() + extension);
			inputStream = new FileInputStream(file);
			outputStream = new FileOutputStream(outputFile);

			byte[] buffer = new byte[1024];
			int length;

			// read returns -1 at end of stream, which ends the copy, and each pass writes only the
			// bytes actually read.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			// The source is deleted only after a full copy, so the picture ends up in one place.
			if (file.exists()) {
				file.delete();
			}

			Uri uri = Uri.fromFile(outputFile);

			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(uri);
			this.sendBroadcast(mediaScanIntent);

			return uri;
		} catch (Exception ex) {
			// Any failure is logged here and falls through to return null.
			Log.e("_akinetSavingMediaException", ex.getMessage());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}
		}

		return null;
	}
	
	protected void UploadImage(){
		JSONObject bitmapJson = new JSONObject();
		// The full-size bitmap goes as Base64 text with a time-stamped name built as in saveMedia.
		String byteString = BitmapUtils.encodeToBase64(bitmapObject);
		
		try {
			bitmapJson.put("ImagenData", byteString);
			bitmapJson.put("NombreArchivo", "img_" + System.currentTimeMillis() + ".jpg");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				
		try {		
			// Success and failure of this post are both ignored, so the upload never changes this
			// screen.
			AkinetClient.post(getApplicationContext(), "Cliente", "UpdClienteImagen",
				bitmapJson,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
					}
					
					@Override
					public void onFailure(Throwable e, JSONObject response) {
					}

					@Override
					public void onFinish() {							
						super.onFinish();
					}
				}
			);					
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
	}
}
