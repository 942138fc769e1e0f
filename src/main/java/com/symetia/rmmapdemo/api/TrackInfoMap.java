package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMTrack;

/**
 * Track playback and live-track operations; tracks are addressed by vehicle ID.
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
	
	public abstract void RemoveTrack(int nVehicleID);
	
	/**
	 * Description: 播放轨迹
	 * 
	 * @param nVehicleID 轨迹ID
	 */
	public abstract void Play(int nVehicleID);
	
	public abstract void Stop(int nVehicleID);
	
	/**
	 * nRate sets the playback position within the track identified by nVehicleID.
	 */
	public abstract void SetpTrackProcess(int nVehicleID, int nRate);
	
	public abstract void SetpSpeed(int nVehicleID, int nSpeed);
	
	public abstract void Pause(int nVehicleID, boolean bPause);
	
	public abstract void ShowOrHidenTrack(int nVehicleID, boolean bShow);
	
	/**
	 * Description: 添加实时播放的轨迹
	 * 
	 * @param liveInfo 实时轨迹信息
	 */
	public abstract void AddRealTimeTrack(RMTrack liveInfo);
	
	/**
	 * Description: 移除实时播放的轨迹
	 * 
	 * @param nVehicleID 轨迹ID
	 */
	public abstract void RemoveRealTimeTrack(int nVehicleID);
	
	/**
	 * Description: 向实时轨迹增加一个点
	 * 
	 * @param nVehicleID 轨迹ID
	 * @param liveInfo 实时GPS信息
	 */
	public abstract void AddRealTimeRMGPSData(int nVehicleID, RMGPSData liveInfo);
}
