package com.renbevia;

import android.os.Bundle;

import com.rendara.dns.DNSCtrlActivity;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

/**
 * Lớp kế thừa từ DNSCtrlActivity, cung cấp các hook xử lý giọng nói
 * để lớp con ghi đè. Mặc định không xử lý gì.
 */
public class VoiceActivity extends DNSCtrlActivity {

    /**
     * Phát dữ liệu tiêu đề giọng nói. Mặc định không làm gì.
     *
     * @param data dữ liệu tiêu đề cần phát
     */
    public void playVoiceData(TitleData data) {}

    /**
     * Hook cho phép lớp con xử lý kết quả nhận dạng giọng nói.
     *
     * @param parser MeanParser chứa kết quả phân tích
     * @param extra Bundle chứa dữ liệu bổ sung
     * @return true nếu đã xử lý, false để dùng xử lý mặc định
     */
    public boolean handleVoiceResult(MeanParser parser, Bundle extra) {
        // Default returns false, so the caller's default handling runs unless a subclass overrides
        // this.
        return false;
    }

    /**
     * Hook cho phép lớp con xử lý yêu cầu mở ứng dụng bằng giọng nói.
     *
     * @param parser MeanParser chứa kết quả phân tích
     * @param extra Bundle chứa dữ liệu bổ sung
     * @return true nếu đã xử lý, false để dùng xử lý mặc định
     */
    public boolean handleAppLunch(MeanParser parser, Bundle extra) {
        // Default returns false; subclasses return true after opening the app themselves.
        return false;
    }

    /**
     * Hook cho phép lớp con xử lý khi một mục tiêu đề được chọn.
     *
     * @param data TitleData được chọn
     * @param parser MeanParser chứa kết quả phân tích
     * @return true nếu đã xử lý, false để dùng xử lý mặc định
     */
    public boolean handleItemClick(TitleData data, MeanParser parser) {
        // Default returns false, leaving the chosen item to the caller's default handling.
        return false;
    }
}
