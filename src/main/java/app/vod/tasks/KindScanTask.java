/*
 * Runs as an RxJava source. It asks the server for categories sorted ascending and passes the
 * reply to KindParser with the context. It then reads listKindsByPid(0) from VodDatabaseManager,
 * emits true if that list is non-empty and false otherwise, and completes.
 */
package app.vod.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.models.vod.datas.VODKind;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.vod.parser.KindParser;
import app.vod.store.VodDatabaseManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 服务器分类扫描任务
 */
public final class KindScanTask implements ObservableOnSubscribe<Boolean>
{
	public final VodTaskManager api;
	public final Context context;

	public KindScanTask(VodTaskManager api, Context context)
	{
		this.api = api;
		this.context = context;
	}

	@Override
	public void subscribe(ObservableEmitter<Boolean> emitter)
	{
		Objects.toString(Thread.currentThread());
		ArrayList<VODKind> list = null;
		try
		{
			REGCls cmd = api.buildRegCls("1-1-13");
			Params params = cmd.getParams();
			params.setGet("category");
			params.setOrder("sort:asc");
			String res = api.sendRegCls(cmd);
			// An empty reply ends the stream with onError, skipping onNext and onComplete.
			if(TextUtils.isEmpty(res))
			{
				IOException err = new IOException("scanKindFromSer err");
				emitter.onError(err);
				return;
			}
			new KindParser().parseKinds(context, res);
			//完成
			VodDatabaseManager manager = VodDatabaseManager.getInstance();
			list = manager.listKindsByPid(0);
		} catch(Exception e){e.getMessage();}
		emitter.onNext(list != null && !list.isEmpty());
		emitter.onComplete();
	}
}
