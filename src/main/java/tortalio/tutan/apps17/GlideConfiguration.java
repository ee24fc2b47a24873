package tortalio.tutan.apps17;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder options) {
        options.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
