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
import java.io.PrintStream;

public class CodeDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public CodeDatabase(Context context, String str) {
        // Version 1 with empty onCreate and onUpgrade: the tables come from the copied asset file,
        // not from SQL here.
        super(context, str, null, 1);
    }

    public static void copyDatabaseTimed(Context context, Handler handler) {
        new Thread(new TimedCopyTask(context, handler)).start();
    }

    public static void copyDatabase(Context context, Handler handler) {
        new Thread(new DatabaseCopyTask(context, handler)).start();
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public Cursor searchStdCodes(String str) {
        // id is aliased to _id, the column name cursor adapters require.
        String str2 = "select id as _id, code, city, state from std";
        String[] args = null;
        // Null or empty input leaves the query unfiltered and returns every row.
        if (!(str == null || str.length() == 0)) {
            StringBuilder stringBuilder;
            // Double.parseDouble picks the column. Input such as "91", "1.5" or "1e3" searches
            // codes, and anything else searches names.
            if (isNumeric(str)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(str2);
                stringBuilder.append(" where code like ?");
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(str2);
                stringBuilder.append(" where city like ?");
            }
            // The term is bound as a parameter and made a prefix match: "del" becomes "del%". A
            // "%" or "_" typed by the user still acts as a wildcard.
            args = new String[]{str + "%"};
            str2 = stringBuilder.toString();
        }
        // openDatabase must have run first; db is null until then.
        return this.db.rawQuery(str2, args);
    }

    public void openDatabase() {
        this.db = getWritableDatabase();
    }

    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    public Cursor searchIsdCodes(String str) {
        String str2 = "select _id, Country, ISDCODE from isd";
        String[] args = null;
        if (!(str == null || str.length() == 0)) {
            StringBuilder stringBuilder;
            if (isNumeric(str)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(str2);
                stringBuilder.append(" where ISDCODE like ?");
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(str2);
                stringBuilder.append(" where Country like ?");
            }
            args = new String[]{str + "%"};
            str2 = stringBuilder.toString();
        }
        return this.db.rawQuery(str2, args);
    }

    public void close() {
        this.db.close();
    }

    static class TimedCopyTask implements Runnable {
        private final Context context;
        private final Handler handler;

        TimedCopyTask(Context context2, Handler handler2) {
            this.context = context2;
            this.handler = handler2;
        }

        public void run() {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // copyDatabase only starts another thread and returns, so the logged time covers
                // the thread start, not the copy itself.
                CodeDatabase.copyDatabase(this.context, this.handler);
                PrintStream printStream = System.out;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Copying took : ");
                stringBuilder.append(System.currentTimeMillis() - currentTimeMillis);
                printStream.println(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class DatabaseCopyTask implements Runnable {
        private final Context context;
        private final Handler handler;

        DatabaseCopyTask(Context context2, Handler handler2) {
            this.context = context2;
            this.handler = handler2;
        }

        public void run() {
            try {
                System.currentTimeMillis();
                String[] strArr = new String[]{"master.db"};
                // Each read takes at most 302400 bytes, and each chunk written posts one progress
                // message.
                byte[] bArr = new byte[302400];
                for (int i = 0; i < strArr.length; i++) {
                    InputStream open = this.context.getAssets().open(strArr[i]);
                    File databasePath = this.context.getDatabasePath(strArr[i]);
                    // Parent folders are created only for a missing file. An existing file is
                    // overwritten from the asset on every run.
                    if (!databasePath.exists()) {
                        try {
                            databasePath.getParentFile().mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    OutputStream fileOutputStream = new FileOutputStream(databasePath);
                    // Progress messages start at 0, 50 or 75 depending on the file index
                    int i2 = i == 0 ? 0 : i == 1 ? 50 : 75;
                    while (true) {
                        int read = open.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                        // Progress values stay below 100, one per chunk. A 1,000,000-byte asset
                        // read in full chunks gives 0, 1, 2 and 3, then 100 after the loop.
                        if (i2 < 100) {
                            this.handler.obtainMessage(i2).sendToTarget();
                            i2++;
                        }
                    }
                    fileOutputStream.close();
                    open.close();
                }
                // A message of 100 marks completion; any exception sends -1 instead.
                this.handler.obtainMessage(100).sendToTarget();
            } catch (Exception e2) {
                e2.printStackTrace();
                this.handler.obtainMessage(-1).sendToTarget();
            }
        }
    }
}
