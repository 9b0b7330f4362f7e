/*
 * Builds a WiFi QR payload from the entered network name, password and chosen security, draws it
 * in the image view and saves it to history. The create button calls CreateCode. CreateCode checks
 * the name and escapes the name and password with Escape. It then encodes the payload with ZXing's
 * QRCodeWriter, and only after a successful encode stores the name and payload through
 * DBHelper.addCode.
 */
package com.king.wifiqrcodescanner.dp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CreateWiFiCodeActivity extends AppCompatActivity {

    EditText edt_name, edt_password;
    Spinner spn_security;
    ImageView img_qr_code;
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        edt_name = findViewById(R.id.edt_name);
        edt_password = findViewById(R.id.edt_password);
        spn_security = findViewById(R.id.spn_security);
        img_qr_code = findViewById(R.id.img_qr_code);
        db = new DBHelper(this);

        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateCode();
            }
        });
    }

    private void CreateCode() {
        String name = edt_name.getText().toString();
        // An empty name shows a toast and returns before encoding, so no image is set and no row
        // is saved.
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter the network name!", Toast.LENGTH_SHORT).show();
            return;
        }
        String security = spn_security.getSelectedItem().toString();
        // "None" gives T:nopass with no P field; any other spinner text goes in unescaped as the
        // type. For example, the name Cafe with None gives WIFI:T:nopass;S:Cafe;;
        String code = security.equals("None") ? "WIFI:T:nopass;S:" + Escape(name) + ";;"
                : "WIFI:T:" + security + ";S:" + Escape(name) + ";P:" + Escape(edt_password.getText().toString()) + ";;";
        try {
            // The bitmap size follows the returned matrix, not the 512 asked for.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 512, 512);
            int width = matrix.getWidth(), height = matrix.getHeight();
            // The pixels are row-major: pixel (x, y) sits at y * width + x, which matches the
            // stride of width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            img_qr_code.setImageBitmap(bitmap);
            // Stores the raw name as the title and the escaped payload as the text; a failed
            // encode saves nothing.
            db.addCode(name, code);
        } catch (WriterException e) {
            Toast.makeText(this, "Failed to create QR code\n" + e, Toast.LENGTH_SHORT).show();
        }
    }

    private static String Escape(String value) {
        // Puts a backslash before each backslash, semicolon, comma, colon or double quote, so
        // Home;Net becomes Home\;Net and p:w becomes p\:w.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
