package app.subtitle3;

import android.os.Handler;
import android.os.Message;

import events.EventBus;
import model.SubtitleCue;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 주기 루프 콜백.
 * - 현재 재생 시각에 맞는 자막을 찾아 갱신 작업으로 전달
 * - 비재생 시 100ms 간격으로 다시 확인
 */
public final class SubtitleTickHandler implements Handler.Callback {
    /**
     * Reads the player, list, handler and listeners from the presenter on each tick.
     */
    public final SubtitlePresenter presenter;

    /**
     * 메시지 처리.
     * - 리스트와 현재 재생 위치를 비교해 자막을 선택
     * - 일치하는 자막이 없으면 null을 실어 전달
     * - 다음 확인 메시지(2184)를 예약
     */
    @Override
    public final boolean handleMessage(Message message) {
        long delay;

        try {
            IMediaPlayer player = presenter.player;
            // With no player or while paused, the loop polls again every 100 ms.
            if (player == null || !player.isPlaying()) {
                delay = 100L;
            } else {
                long currentPos = player.getCurrentPosition();
                List<SubtitleCue> subtitles = presenter.subtitles;
                SubtitleCue currentSubtitle = null;

                // 현재 재생 위치가 속하는 자막 블록이 있는지 이분 탐색으로 확인
                if(subtitles != null && !subtitles.isEmpty()) {
                    int low = 0;
                    int high = subtitles.size() - 1;
                    while (low <= high) {
                        int mid = (low + high) / 2;
                        // 현재 위치가 자막 구간 앞이면 왼쪽, 뒤면 오른쪽으로 범위를 좁힘
                        SubtitleCue currentSub = subtitles.get(mid);
                        long startTime = currentSub.start.time;
                        long endTime = currentSub.end.time;
                        int compare;
                        if (currentPos < startTime) {
                            compare = currentPos <= endTime ? -1 : 0;
                        } else if (currentPos > endTime) {
                            compare = 1;
                        } else if (currentPos >= startTime && currentPos <= endTime) {
                            compare = 0;
                        } else {
                            compare = -1;
                        }

                        // A cue matches when start <= position <= end, endpoints included.
                        if (compare == 0) {
                            currentSubtitle = currentSub;
                            break;
                        }

                        if (compare < 0) {
                            high = mid - 1;
                        } else {
                            low = mid + 1;
                        }
                    }
                }

                // One runnable is created lazily and reused. Its cue field is overwritten on every
                // tick.
                if(presenter.currentSubtitle == null) {
                    SubtitleCallbacks.OnSubtitleChangeListener listener = presenter.changeListener;
                    presenter.currentSubtitle = new SubtitleUpdateRunnable(listener);
                }

                SubtitleUpdateRunnable runnable  = presenter.currentSubtitle;
                // A null cue is still dispatched, so the listener can clear any shown text.
                runnable.mCue = currentSubtitle;
                ((EventBus) EventBus.getInstance()).executor.execute(runnable);

                // 다음폴링 지연시간 결정. 여기서 현재 자막이 끝날때까지 문자열을 바꾸지 않음.
                if(currentSubtitle != null) {
                    // Waits until the current cue ends. For example, with end 5000 and position
                    // 4200, the next check is in 800 ms.
                    delay = currentSubtitle.end.time - currentPos;
                } else {
                    delay = 100L;
                }
            }

            // 다음 체크를 예약
            Handler handler = presenter.workHandler;
            // The tick repeats only while a handler exists, so clearing the handler stops the
            // loop.
            if(handler != null) handler.sendEmptyMessageDelayed(2184, delay);

        } catch (Exception e){}

        return true;
    }

    /**
     * 생성자.
     * @param presenter 도메인 상태 접근용
     */
    public SubtitleTickHandler(SubtitlePresenter presenter) {
        this.presenter = presenter;
    }
}
