/*
 * Reads a named file from the external storage root and turns its text into Baidu LatLng points.
 * The text holds "lat,lng" pairs separated by semicolons, with each value in millionths of a
 * degree.
 */
package com.symetia.rmmapdemo.utils;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * 本地文件加载-文件工具类
 */
public class FileUtils {
	//内存卡根目录路径
	private static String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	/**
	 * The loop test is i <= GPS_DATA_MAX, so indexes 0 through 300 are read: at most 301 entries.
	 */
	private static int GPS_DATA_MAX = 300;

	public static List<LatLng> getGpsPointList(String name){
        List<LatLng> gpsPointList = new ArrayList<LatLng>();
        String sdPath = sdCardRoot + name;
        InputStream in = null;
        File file = new File(sdPath);
        // A missing file gives null. A read failure or an empty file gives an empty list instead,
        // because str is still "".
        if (!file.exists()) {
            return null;
        }
        String str = "";
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Decodes the bytes with the platform's default charset.
            str = outputStream.toString();
            outputStream.close();
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (!"".equals(str)) {
            String[] strs = str.split(";");
            for (int i = 0; i < strs.length && i <= GPS_DATA_MAX; i++) {
            	String gpsData = strs[i];
            	// Skips blank entries and any entry without exactly two comma parts, such as
            	// "1,2,3".
            	if (gpsData != null 
            		&& !gpsData.equals("") 
            		&& gpsData.split(",").length == 2) {
	                String latStr = gpsData.split(",")[0];
	                String lngStr = gpsData.split(",")[1];
	                // Divides by one million, so 39915000 becomes 39.915 degrees. A part that is
	                // not a number throws NumberFormatException, and nothing here catches it.
	                LatLng latLng = new LatLng(Double.valueOf(latStr) / (1000 * 1000), Double.valueOf(lngStr) / (1000 * 1000));
	                gpsPointList.add(latLng);
                }
            }
            return gpsPointList;
        }
        return gpsPointList;
	}
}
