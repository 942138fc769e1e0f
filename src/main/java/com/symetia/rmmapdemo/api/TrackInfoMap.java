package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMTrack;

/**
 * Track playback and live-track operations; tracks are addressed by track ID.
 */
public abstract class TrackInfoMap
{
	/**
	 * Set through setCallback; implementations report playback progress through it and it may be
	 * null.
	 */
	public TrackIndexCallBack callback;
	
	public void setCallback(TrackIndexCallBack callback)
	{
		this.callback = callback;
	}
	
	public abstract void AddTrack(RMTrack trackInfo);
	
	public abstract void RemoveTrack(int nTrackID);
	
	/**
	 * Description: 播放轨迹
	 * 
	 * @param nTrackID 轨迹ID
	 */
	public abstract void Play(int nTrackID);
	
	public abstract void Stop(int nTrackID);
	
	/**
	 * nRate sets the playback position within the track identified by nTrackID.
	 */
	public abstract void SetpTrackProcess(int nTrackID, int nRate);
	
	public abstract void SetpSpeed(int nTrackID, int nSpeed);
	
	public abstract void Pause(int nTrackID, boolean bPause);
	
	public abstract void ShowOrHidenTrack(int nTrackID, boolean bShow);
	
	/**
	 * Description: 添加实时播放的轨迹
	 * 
	 * @param liveInfo 实时轨迹信息
	 */
	public abstract void AddRealTimeTrack(RMTrack liveInfo);
	
	/**
	 * Description: 移除实时播放的轨迹
	 * 
	 * @param nTrackID 轨迹ID
	 */
	public abstract void RemoveRealTimeTrack(int nTrackID);
	
	/**
	 * Description: 向实时轨迹增加一个点
	 * 
	 * @param nTrackID 轨迹ID
	 * @param liveInfo 实时GPS信息
	 */
	public abstract void AddRealTimeRMGPSData(int nTrackID, RMGPSData liveInfo);
}
