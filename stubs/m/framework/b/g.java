// Stand-in for MobTools (bitmap helper): decodes a picture from a local file. Obfuscated name as
// the app uses it.
package m.framework.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class g {

	/** The picture at path, or null when it cannot be decoded. */
	public static Bitmap b(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
