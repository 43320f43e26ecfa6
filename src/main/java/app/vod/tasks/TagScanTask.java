package app.vod.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.data.Params;
import com.rendara.data.REGCls;

import java.io.IOException;
import java.util.Objects;

import parsing.DataParser;
import reactive.Emitter;
import reactive.EmitterSource;
import sources.CreateSource;

/**
 * 服务器标签扫描任务
 */
public final class TagScanTask implements EmitterSource<Boolean>
{
	public final VodTaskManager api;
	public final Context context;

	public TagScanTask(VodTaskManager api, Context context)
	{
		this.api = api;
		this.context = context;
	}

	@Override
	public void subscribe(Emitter<Boolean> emitter)
	{
		Objects.toString(Thread.currentThread());
		// This stays null if sending throws, which emits false, but a parse failure after a
		// non-empty reply still emits true.
		String res = null;
		try
		{
			REGCls cmd = api.createCommand("1-1-13");
			Params params = cmd.getParams();
			params.setGet("tag");
			params.setOrder("sort:asc");
			res = api.sendCommand(cmd);
			// An empty reply reports onError only, and the method returns before onNext or
			// onComplete.
			if(TextUtils.isEmpty(res)) {
				IOException err = new IOException("scanKindTagFromSer err");
				((CreateSource.SourceEmitter<Boolean>) emitter).onError(err);
				return;
			}
			new DataParser(13).parse(context, res);
		}catch(Exception e){e.getMessage();}
		//完成
		((CreateSource.SourceEmitter<Boolean>) emitter).onNext(!TextUtils.isEmpty(res));
		((CreateSource.SourceEmitter<Boolean>) emitter).onComplete();
	}
}
