/*
 * Copies a bundled SQLite file out of the app's assets and searches its std and isd tables.
 * copyDatabase runs DatabaseCopyTask on a new thread, which streams the master.db asset into the
 * app's database directory. It reports progress through the given Handler as message codes: rising
 * values while copying, 100 when done, -1 on failure. An instance needs openDatabase before any
 * search or close, since db is assigned only there. Each search matches a code column or a name
 * column, chosen by whether the term parses as a number, and uses a prefix match.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CodeDatabase extends SQLiteOpenHelper {
    /**
     * Set only by openDatabase and null until then, so searches and close need that call first.
     */
    private SQLiteDatabase db;

    public CodeDatabase(Context context, String name) {
        // Version 1 with empty onCreate and onUpgrade: no tables are made here, so the queries
        // depend on the std and isd tables already present in the copied file.
        super(context, name, null, 1);
    }

    public static void copyDatabaseTimed(Context context, Handler handler) {
        new Thread(new TimedCopyTask(context, handler)).start();
    }

    public static void copyDatabase(Context context, Handler handler) {
        new Thread(new DatabaseCopyTask(context, handler)).start();
    }

    public void onCreate(SQLiteDatabase database) {
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public Cursor searchStdCodes(String term) {
        // id is aliased to _id, the column name Android's CursorAdapter requires.
        String sql = "select id as _id, code, city, state from std";
        String[] args = null;
        if (!(term == null || term.length() == 0)) {
            // For term "91" the query becomes code like '91%', and for "Del" it becomes city like
            // 'Del%'. A null or empty term adds no where clause and returns every row.
            if (isNumeric(term)) {
                sql += " where code like ?";
            } else {
                sql += " where city like ?";
            }
            args = new String[]{term + "%"};
        }
        return this.db.rawQuery(sql, args);
    }

    public void openDatabase() {
        this.db = getWritableDatabase();
    }

    /**
     * Any text Double.parseDouble accepts counts as numeric, such as "91", "1.5" or "-3".
     */
    public boolean isNumeric(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public Cursor searchIsdCodes(String term) {
        String sql = "select _id, Country, ISDCODE from isd";
        String[] args = null;
        if (!(term == null || term.length() == 0)) {
            if (isNumeric(term)) {
                sql += " where ISDCODE like ?";
            } else {
                sql += " where Country like ?";
            }
            args = new String[]{term + "%"};
        }
        return this.db.rawQuery(sql, args);
    }

    public void close() {
        this.db.close();
    }

    static class TimedCopyTask implements Runnable {
        private final Context context;
        private final Handler handler;

        TimedCopyTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                // copyDatabase starts its own thread and returns, so the printed figure is the
                // time for that call to return.
                CodeDatabase.copyDatabase(this.context, this.handler);
                System.out.println("Copying took : " + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class DatabaseCopyTask implements Runnable {
        private final Context context;
        private final Handler handler;

        DatabaseCopyTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        public void run() {
            try {
                String[] names = new String[]{"master.db"};
                byte[] buffer = new byte[302400];
                for (int i = 0; i < names.length; i++) {
                    InputStream input = this.context.getAssets().open(names[i]);
                    File databasePath = this.context.getDatabasePath(names[i]);
                    // When the target file is missing, its parent databases directory is created
                    // so the FileOutputStream below can open.
                    if (!databasePath.exists()) {
                        try {
                            databasePath.getParentFile().mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // FileOutputStream truncates an existing file, so each run overwrites the
                    // previous copy.
                    OutputStream output = new FileOutputStream(databasePath);
                    // Progress messages start at 0, 50 or 75 depending on the file index
                    int progress = i == 0 ? 0 : i == 1 ? 50 : 75;
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        // Codes rise by one per buffer chunk and stay below 100. For example, a
                        // 700000 byte asset reads as 302400, 302400 and 95200 bytes, sending 0, 1
                        // and 2, and then 100 after the loop.
                        if (progress < 100) {
                            this.handler.obtainMessage(progress).sendToTarget();
                            progress++;
                        }
                    }
                    output.close();
                    input.close();
                }
                this.handler.obtainMessage(100).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception sends -1 instead of 100, so the handler can tell failure from
                // completion.
                this.handler.obtainMessage(-1).sendToTarget();
            }
        }
    }
}
