/*
 * 轨迹页面的脚本（baidu_tracked.html、google_tracke.html、tracked.html 共用）。
 * 不连接任何地图服务：把存储的 Tracks（lng、lat、gpsdt、spd ...）按比例画在 canvas 上并以文字列出，
 * 当前点加以标记。应用调用 createAllOfTrack(jsonArray)、moveTo(index)、setlocation(json)；
 * 参数可以是 JSON 字符串或已解析的对象。页面加载完后调用 window.demo.adrdMethod(...)。
 */
var canvas = document.createElement('canvas');
var info = document.createElement('div');
var list = document.createElement('ol');
var tracks = [];
var current = -1;
var car = null;

canvas.style.display = 'block';
canvas.style.background = '#eef3e8';
info.style.padding = '8px';
list.style.margin = '0 8px 8px 0';
document.body.appendChild(canvas);
document.body.appendChild(info);
document.body.appendChild(list);

function parseJson(data) {
	if (typeof data === 'string') {
		return data ? JSON.parse(data) : null;
	}
	return data;
}

function safe(value) {
	return String(value).replace(/&/g, '&amp;').replace(/</g, '&lt;');
}

function hasPoint(p) {
	return p != null && p.lng != null && p.lat != null;
}

function dot(ctx, x, y, r, color) {
	ctx.fillStyle = color;
	ctx.beginPath();
	ctx.arc(x, y, r, 0, Math.PI * 2);
	ctx.fill();
}

function draw() {
	var ratio = window.devicePixelRatio || 1;
	var w = window.innerWidth;
	var h = Math.max(200, Math.round(window.innerHeight * 0.6));
	var ctx = canvas.getContext('2d');
	var points = [];
	var minX, maxX, minY, maxY, scale, pad = 24, i, p;
	canvas.style.width = w + 'px';
	canvas.style.height = h + 'px';
	canvas.width = w * ratio;
	canvas.height = h * ratio;
	ctx.setTransform(ratio, 0, 0, ratio, 0, 0);
	ctx.font = '14px sans-serif';
	ctx.textAlign = 'center';
	for (i = 0; i < tracks.length; i++) {
		if (hasPoint(tracks[i])) {
			points.push(tracks[i]);
		}
	}
	if (hasPoint(car)) {
		points.push(car);
	}
	if (points.length == 0) {
		ctx.fillStyle = '#666';
		ctx.fillText('没有轨迹数据', w / 2, h / 2);
		return;
	}
	// 经度按纬度余弦缩短，使横竖比例一致；北在上
	var k = Math.cos(points[0].lat * Math.PI / 180);
	minX = maxX = points[0].lng * k;
	minY = maxY = points[0].lat;
	for (i = 1; i < points.length; i++) {
		minX = Math.min(minX, points[i].lng * k);
		maxX = Math.max(maxX, points[i].lng * k);
		minY = Math.min(minY, points[i].lat);
		maxY = Math.max(maxY, points[i].lat);
	}
	scale = Math.min((w - 2 * pad) / (maxX - minX || 1), (h - 2 * pad) / (maxY - minY || 1));
	function x(p) {
		return w / 2 + (p.lng * k - (minX + maxX) / 2) * scale;
	}
	function y(p) {
		return h / 2 - (p.lat - (minY + maxY) / 2) * scale;
	}
	ctx.strokeStyle = '#1e63c4';
	ctx.lineWidth = 3;
	ctx.beginPath();
	for (i = 0; i < tracks.length; i++) {
		if (hasPoint(tracks[i])) {
			ctx.lineTo(x(tracks[i]), y(tracks[i]));
		}
	}
	ctx.stroke();
	for (i = 0; i < tracks.length; i++) {
		if (hasPoint(tracks[i])) {
			dot(ctx, x(tracks[i]), y(tracks[i]), 3, '#1e63c4');
		}
	}
	if (tracks.length > 0) {
		p = tracks[0];
		if (hasPoint(p)) {
			dot(ctx, x(p), y(p), 7, '#2e7d32');
			ctx.fillText('起', x(p), y(p) - 12);
		}
		p = tracks[tracks.length - 1];
		if (hasPoint(p)) {
			dot(ctx, x(p), y(p), 7, '#6a1b9a');
			ctx.fillText('终', x(p), y(p) - 12);
		}
	}
	if (hasPoint(car)) {
		dot(ctx, x(car), y(car), 8, '#d32f2f');
		ctx.fillText('车辆', x(car), y(car) + 22);
	}
	p = tracks[current];
	if (hasPoint(p)) {
		ctx.strokeStyle = '#ff8f00';
		ctx.lineWidth = 3;
		ctx.beginPath();
		ctx.arc(x(p), y(p), 11, 0, Math.PI * 2);
		ctx.stroke();
	}
}

function showInfo() {
	var p = tracks[current];
	var items = list.childNodes;
	var i;
	if (p) {
		info.innerHTML = '当前：第' + (current + 1) + '个点　' + safe(p.gpsdt == null ? '' : p.gpsdt)
				+ (p.spd == null ? '' : '　速度 ' + safe(p.spd) + ' km/h')
				+ '<br>经度 ' + safe(p.lng) + '　纬度 ' + safe(p.lat);
	} else if (car) {
		info.innerHTML = '车辆位置：' + safe(car.address == null ? '' : car.address)
				+ '<br>定位时间 ' + safe(car.gpsdt == null ? '' : car.gpsdt)
				+ '　经度 ' + safe(car.lng) + '　纬度 ' + safe(car.lat);
	} else {
		info.innerHTML = '没有轨迹数据';
	}
	for (i = 0; i < items.length; i++) {
		items[i].style.background = i == current ? '#ffe0b2' : '';
	}
}

// 画出全部轨迹点，当前点为最后一个
function createAllOfTrack(jsonArray) {
	var html = '';
	var i, p;
	tracks = parseJson(jsonArray) || [];
	current = tracks.length - 1;
	for (i = 0; i < tracks.length; i++) {
		p = tracks[i];
		html += '<li>' + safe(p.gpsdt == null ? '' : p.gpsdt)
				+ (p.spd == null ? '' : '　' + safe(p.spd) + ' km/h') + '</li>';
	}
	list.innerHTML = html;
	draw();
	showInfo();
}

// 列表中选中第 index 个点（可为字符串，如 '3'）
function moveTo(index) {
	var i = parseInt(index, 10);
	if (i >= 0 && i < tracks.length) {
		current = i;
		draw();
		showInfo();
	}
}

// 车辆当前位置
function setlocation(json) {
	car = parseJson(json);
	draw();
	showInfo();
}

window.onresize = draw;
window.onload = function () {
	draw();
	showInfo();
	if (window.demo && window.demo.adrdMethod) {
		window.demo.adrdMethod(JSON.stringify({ page: location.pathname.split('/').pop() }));
	}
};
