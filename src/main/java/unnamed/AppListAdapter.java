package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaren.calltracker.locationtracker.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Grid adapter for promoted apps: each cell shows the app's name and its image, which is loaded
 * from the item's image address off the main thread.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> items;

    public AppListAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        AppItem item = items.get(position);
        ((TextView) cell.findViewById(R.id.appName)).setText(item.getName());
        ImageView icon = (ImageView) cell.findViewById(R.id.appIcon);
        icon.setImageDrawable(null);
        // The tag names the image a recycled cell waits for, so a late image of its earlier item
        // is not shown.
        icon.setTag(item.getImage());
        new ImageLoadTask(icon, item.getImage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return cell;
    }

    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String address;

        ImageLoadTask(ImageView imageView, String address) {
            this.imageView = imageView;
            this.address = address;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(address).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && address.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
