// Stand-in for the cocos2d engine (no registry serves it): textures read from the activity's assets,
// where only the image's size is kept.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache _sharedTextureCache = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures_ = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return _sharedTextureCache;
	}

	public CCTexture2D addImage(String path) {
		CCTexture2D tex = textures_.get(path);
		if (tex == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only bounds are decoded: the texture keeps a size but no pixels, unlike the engine's
			// GL texture upload.
			opts.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, opts);
			} catch (IOException e) {
				throw new IllegalArgumentException("no image " + path, e);
			}
			tex = new CCTexture2D(opts.outWidth, opts.outHeight);
			textures_.put(path, tex);
		}
		return tex;
	}

	public void removeAllTextures() {
		textures_.clear();
	}
}
