/*
 * Turns a bitmap into raster print bytes and sends them over Bluetooth through BluetoothProbe.
 * printBitmap reads the print width from a setting, builds the image bytes with
 * PrintPicture.POS_PrintBMP (scale to a multiple of 8 dots, grayscale, threshold, pack eight
 * pixels per byte with a header per row), then sends an init, a line feed, the image, a feed, a
 * cut and another init as separate chunks. Each chunk goes through SendDataByte, which fetches a
 * socket from the probe again, so bprobe must exist before the first send. The static command
 * builders write into arrays shared in Command.
 */
package com.lanvavel.app.print.printers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.bluetooth.BluetoothProbe;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.print.IPrinterHelper;
import com.lanvavel.app.print.printers.zebra.Command;
import com.lanvavel.app.print.printers.zebra.ImageProcessing;
import com.lanvavel.res.R;

import java.io.IOException;

public class GenericPrinterHelper implements IPrinterHelper {

    private final Activity activity;
    public boolean mIsConnected;
    private BixolonLabelPrinter mBixolonPrinter;
    private BluetoothProbe bprobe;
    private Bitmap bitmap;
    private ProgressDialog progressDialog;
    Handler mHandler;

    private BluetoothSocket socket;
    private LogDAO logDao;
    private TransactionDAO transactionDao;
    private String valueSettingPrinterWidth = "576";

    public GenericPrinterHelper(Activity activity) {
        this.activity = activity;
        this.logDao = LogDAO.getLogDAO(this.activity);
        this.transactionDao = DaoControler.getInstance().getTransactionDAO(this.activity).getLocalDataSource();
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.printing_sdk, "GENERIC 58MM"));
        progressDialog.show();
    }

    @Override
    public String printBitmap(String mac, String printerSDK, Bitmap bmp) throws IOException {
        // maxWidth stays 384 when the setting is null, "0", blank, rejected by Utils.isNumeric, or
        // fails to parse; "576" gives 576, "abc" keeps 384. Exceptions while reading it are
        // printed and ignored.
        bitmap = bmp;

        // Get max width printer
        int maxWidth = 384;
        try {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(activity);
            valueSettingPrinterWidth = coreDAO.getSetting("DEFAULT_PRINTER_WIDTH", 150);

            if (valueSettingPrinterWidth != null && !valueSettingPrinterWidth.equals("0") && Utils.isNumeric(valueSettingPrinterWidth)) {
                if (valueSettingPrinterWidth.trim().length() > 0) {
                    maxWidth = Integer.parseInt(valueSettingPrinterWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null bitmap sends nothing. Any exception in the send sequence, including from
        // socket.close, is swallowed, and an empty string is returned either way.
        if (bmp != null){
            try {
                bprobe = new BluetoothProbe(activity, mac, printerSDK);

                PrintPicture pg = new PrintPicture();
                byte[] command = pg.POS_PrintBMP(bmp, maxWidth, 0);
                SendDataByte(Command.ESC_Init);
                SendDataByte(Command.LF);
                SendDataByte(command);
                SendDataByte(POS_Set_PrtAndFeedPaper(30));
                SendDataByte(POS_Set_Cut(1));
                SendDataByte(POS_Set_PrtInit());
                socket.close();
            }catch (Exception e){
            }
        }
        return "";
    }

    /**
     * Set "Print and paper feed" command
     */
    public static byte[] POS_Set_PrtAndFeedPaper(int x) {
        // Values outside 0..255 return null. The value is written into byte 2 of the shared
        // Command.ESC_J array and stays there after the call; byteArraysToBytes then returns a new
        // copy of that array.
        if ((x > 255) | (x < 0))
            return null;
        Command.ESC_J[2] = (byte) x;
        return byteArraysToBytes(new byte[][]{Command.ESC_J});
    }

    /**
     * Concatenates the arrays in order into one new array sized by their summed lengths; lengths 3
     * and 2 give 5 bytes. A null element throws NullPointerException.
     */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (int i = 0; i < data.length; i++)
            length += data[i].length;
        byte[] send = new byte[length];
        int k = 0;
        for (int i = 0; i < data.length; i++)
            for (int j = 0; j < data[i].length; j++)
                send[k++] = data[i][j];
        return send;
    }

    /**
     * Each chunk gets a socket from connectToPrinter and connects it before writeToPrinter.
     * Exceptions are printed and swallowed, so later chunks are still tried after one fails. The
     * field keeps the last socket so printBitmap can close it.
     */
    private void SendDataByte(byte[] data) {
        BluetoothSocket previous = socket;
        try {
            socket = bprobe.connectToPrinter(transactionDao, false, logDao);
            // The previous chunk's socket is closed, unless the probe handed out that same one.
            if (previous != null && previous != socket)
                previous.close();
            socket.connect();
            bprobe.writeToPrinter(data, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] POS_Set_PrtInit() {
        return GenericPrinterHelper.byteArraysToBytes(new byte[][]{
                Command.ESC_Init
        });
    }

    /**
     * Set "Cut paper" command
     */
    public static byte[] POS_Set_Cut(int m) {
        // Same pattern as the feed command: 0..255 only, else null, with m written into byte 3 of
        // the shared Command.GS_V_m_n array before it is copied.
        if ((m > 255) | (m < 0))
            return null;

        Command.GS_V_m_n[3] = (byte) m;
        return GenericPrinterHelper.byteArraysToBytes(new byte[][]{
                Command.GS_V_m_n
        });
    }

    @Override
    public void disconnect() {
        if (mBixolonPrinter != null) {
            mBixolonPrinter.disconnect();
        }
    }

    @Override
    public void cancel() {
    }

    public class PrintPicture {

        /**
         * Rounds the target width up to a multiple of 8 and scales the height in proportion, also
         * rounded up. Example: nWidth 384 with a 500 x 700 bitmap gives width 384 and height 700 *
         * 384 / 500 = 537, rounded to 544. Resizing happens only when the bitmap width differs
         * from the target.
         */
        public byte[] POS_PrintBMP(Bitmap mBitmap, int nWidth, int nMode) {

            int width = ((nWidth + 7) / 8) * 8;
            int height = mBitmap.getHeight() * width / mBitmap.getWidth();
            height = ((height + 7) / 8) * 8;
            Bitmap rszBitmap = mBitmap.getWidth() != width ? ImageProcessing.resizeImage(mBitmap, width, height) : mBitmap;

            Bitmap grayBitmap = ImageProcessing.toGrayscale(rszBitmap);
            byte[] dithered = GenericPrinterHelper.thresholdToBWPic(grayBitmap);
            byte[] data = GenericPrinterHelper.eachLinePixToCmd(dithered, width, nMode);

            return data;
        }

        /**
         * Packs pixels column by column: for each x it walks down the rows, sets a bit (most
         * significant first) for each pixel that is not exactly Color.WHITE, and stores a byte
         * every 8 pixels or at the end of a column. Example 10 x 12: header counts 2 and 2, two
         * bytes per column give 20 bytes, then (8 - 10 % 8) * 2 = 12 zero bytes. The whole
         * 10240-byte buffer is returned.
         */
        public byte[] Print_1D2A(Bitmap bitmap) {

            int m_w = bitmap.getWidth();
            int m_h = bitmap.getHeight();

            byte[] bitdata = new byte[1024 * 10];
            int k = 0;
            byte nH = 0;
            byte nL = 0;

            bitdata[k++] = 0x1D;
            bitdata[k++] = 0x2A;
            nH = (byte) (((m_w - 1) / 8) + 1);
            nL = (byte) (((m_h - 1) / 8) + 1);

            bitdata[k++] = nH;
            bitdata[k++] = nL;

            int m_nPixSize = 0;
            byte m_bTemp = 0;

            for (int y = 0; y < m_w; y++) {
                for (int x = 0; x < m_h; x++) {
                    int pixel = bitmap.getPixel(y, x);

                    if (pixel != Color.WHITE) {
                        m_bTemp |= 0x80 >> m_nPixSize;
                    }

                    m_nPixSize++;
                    m_nPixSize = (byte) m_nPixSize;

                    if (m_nPixSize == 8) {
                        bitdata[k++] = m_bTemp;
                        m_nPixSize = 0;
                        m_bTemp = 0;
                    }
                }

                if ((m_nPixSize % 8) != 0) {
                    bitdata[k++] = m_bTemp;
                    m_nPixSize = 0;
                    m_bTemp = 0;
                }
            }

            if ((m_w % 8) != 0) {
                int temp = m_h / 8;

                if ((m_h % 8) != 0)
                    temp++;

                temp = (8 - (m_w % 8)) * temp;

                for (byte i = 0; i < temp; i++)
                    bitdata[k++] = 0x00;
            }

            return bitdata;
        }
    }

    /**
     * Writes one record per pixel row: an 8-byte header holding the low bit of nMode and the row
     * width in bytes as low and high bytes, then nWidth / 8 data bytes. Each source byte must be 0
     * or 1, because the bitWeight tables have two entries; the first pixel of eight weighs 128 and
     * the last is added as is, so 1,0,0,0,0,0,0,1 gives 129. Width 384 and 544 rows give 544 * 56
     * = 30464 bytes.
     */
    private static byte[] eachLinePixToCmd(byte[] src, int nWidth, int nMode) {
        int nHeight = src.length / nWidth;
        int nBytesPerLine = nWidth / 8;
        byte[] value = new byte[nHeight * (8 + nBytesPerLine)];
        int k = 0;
        int p0, p1, p2, p3, p4, p5, p6;

        for (int i = 0; i < nHeight; i++) {
            k = i * (8 + nBytesPerLine);
            value[k + 0] = 0x1D;
            value[k + 1] = 0x76;
            value[k + 2] = 0x30;
            value[k + 3] = (byte) (nMode & 1);
            value[k + 4] = (byte) (nBytesPerLine % 256);
            value[k + 5] = (byte) (nBytesPerLine / 256);
            value[k + 6] = 1;
            value[k + 7] = 0;

            for (int j = 0; j < nBytesPerLine; j++) {
                p0 = bitWeight0[src[i * nWidth + j * 8]];
                p1 = bitWeight1[src[i * nWidth + j * 8 + 1]];
                p2 = bitWeight2[src[i * nWidth + j * 8 + 2]];
                p3 = bitWeight3[src[i * nWidth + j * 8 + 3]];
                p4 = bitWeight4[src[i * nWidth + j * 8 + 4]];
                p5 = bitWeight5[src[i * nWidth + j * 8 + 5]];
                p6 = bitWeight6[src[i * nWidth + j * 8 + 6]];
                value[k + 8 + j] = (byte) (p0 + p1 + p2 + p3 + p4
                        + p5 + p6 + src[i * nWidth + j * 8 + 7]);
            }
        }


        return value;
    }

    /**
     * Produces one byte per pixel in row-major order, the layout eachLinePixToCmd indexes as row *
     * width + column.
     */
    private static byte[] thresholdToBWPic(Bitmap mBitmap) {
        int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
        byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];

        mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        ImageProcessing.format_K_threshold(pixels, mBitmap.getWidth(), mBitmap.getHeight(), data);
        return data;
    }

    /**
     * Bit value of pixel positions 0 to 6 within an output byte, indexed by the pixel's 0 or 1.
     */
    private static int[] bitWeight0 = {0, 128};
    private static int[] bitWeight1 = {0, 64};
    private static int[] bitWeight2 = {0, 32};
    private static int[] bitWeight3 = {0, 16};
    private static int[] bitWeight4 = {0, 8};
    private static int[] bitWeight5 = {0, 4};
    private static int[] bitWeight6 = {0, 2};

    private static final String TAG = "BixolonPrinterHelper";
}
