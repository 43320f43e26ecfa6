/*
 * When clicked, the span forwards a clickable-span action to its host node. It puts spanId into a
 * Bundle under a fixed key and calls performAction with the stored virtualId as the action
 * argument. All three fields are fixed at construction.
 */
package app.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** 접근성(TalkBack 등) 클릭 이벤트를 전달하기 위한 ClickableSpan */
public final class AccessibleSpan extends ClickableSpan {
  public final int spanId;
  public final AccessibilityNodeInfoCompat host;
  public final int virtualId;

  public AccessibleSpan(int spanId, AccessibilityNodeInfoCompat host, int virtualId) {
    this.spanId = spanId;
    this.host = host;
    this.virtualId = virtualId;
  }

  @Override
  public final void onClick(View widget) {
    // span ID를 인자로 담아 노드에 액션 실행
    Bundle bundle = new Bundle();
    bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    host.performAction(virtualId, bundle);
  }
}
