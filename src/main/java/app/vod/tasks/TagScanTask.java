/*
 * Runs as an RxJava source that requests tags sorted ascending, using the same command code as the
 * category scan. It passes the reply to TagParser(13), emits whether a non-empty reply arrived,
 * then completes.
 */
package app.vod.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.data.Params;
import com.rendara.data.REGCls;

import java.io.IOException;
import java.util.Objects;

import app.vod.parser.TagParser;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 服务器标签扫描任务
 */
public final class TagScanTask implements ObservableOnSubscribe<Boolean>
{
	public final VodTaskManager api;
	public final Context context;

	public TagScanTask(VodTaskManager api, Context context)
	{
		this.api = api;
		this.context = context;
	}

	@Override
	public void subscribe(ObservableEmitter<Boolean> emitter)
	{
		Objects.toString(Thread.currentThread());
		String res = null;
		try
		{
			REGCls cmd = api.buildRegCls("1-1-13");
			Params params = cmd.getParams();
			params.setGet("tag");
			params.setOrder("sort:asc");
			res = api.sendRegCls(cmd);
			// An empty reply ends the stream with onError and no value.
			if(TextUtils.isEmpty(res)) {
				IOException err = new IOException("scanKindTagFromSer err");
				emitter.onError(err);
				return;
			}
			// If parsing throws, res is already set, so the task still emits true.
			new TagParser(13).parseTags(context, res);
		}catch(Exception e){e.getMessage();}
		//完成
		emitter.onNext(!TextUtils.isEmpty(res));
		emitter.onComplete();
	}
}
