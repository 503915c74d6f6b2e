/*
 * 车辆位置页面的脚本（baidu_location.html、google_location.html、test.html 共用）。
 * 不连接任何地图服务：把存储的 Location（lng、lat、address、gpsdt、spd ...）画在 canvas 上并以文字列出。
 * 应用调用 setlocation(json)、refreshLocaData(json)、init2(json)；参数可以是 JSON 字符串或对象。
 * 页面加载完后调用 window.demo.adrdMethod(...)，应用随即调用 setlocation。
 */
var canvas = document.createElement('canvas');
var info = document.createElement('div');
var current = null;

canvas.style.display = 'block';
canvas.style.background = '#eef3e8';
info.style.padding = '8px';
document.body.appendChild(canvas);
document.body.appendChild(info);

function parseJson(data) {
	if (typeof data === 'string') {
		return data ? JSON.parse(data) : null;
	}
	return data;
}

function draw() {
	var ratio = window.devicePixelRatio || 1;
	var w = window.innerWidth;
	var h = Math.max(200, Math.round(window.innerHeight * 0.6));
	var ctx = canvas.getContext('2d');
	var i;
	canvas.style.width = w + 'px';
	canvas.style.height = h + 'px';
	canvas.width = w * ratio;
	canvas.height = h * ratio;
	ctx.setTransform(ratio, 0, 0, ratio, 0, 0);
	ctx.strokeStyle = '#cfd8c4';
	ctx.lineWidth = 1;
	for (i = 0; i < w; i += 40) {
		ctx.beginPath();
		ctx.moveTo(i + 0.5, 0);
		ctx.lineTo(i + 0.5, h);
		ctx.stroke();
	}
	for (i = 0; i < h; i += 40) {
		ctx.beginPath();
		ctx.moveTo(0, i + 0.5);
		ctx.lineTo(w, i + 0.5);
		ctx.stroke();
	}
	ctx.font = '14px sans-serif';
	ctx.textAlign = 'center';
	if (current == null || current.lng == null || current.lat == null) {
		ctx.fillStyle = '#666';
		ctx.fillText('暂无位置信息', w / 2, h / 2);
		return;
	}
	// 只有一个点，放在画布中央
	ctx.fillStyle = '#d32f2f';
	ctx.beginPath();
	ctx.arc(w / 2, h / 2, 9, 0, Math.PI * 2);
	ctx.fill();
	ctx.strokeStyle = '#fff';
	ctx.lineWidth = 2;
	ctx.stroke();
	ctx.fillStyle = '#222';
	ctx.fillText('车辆位置 ' + current.lng + ', ' + current.lat, w / 2, h / 2 - 16);
}

function text(label, value) {
	return value == null ? '' : '<div>' + label + '：' + String(value).replace(/&/g, '&amp;').replace(/</g, '&lt;') + '</div>';
}

function show(data) {
	current = parseJson(data);
	draw();
	if (current == null) {
		info.innerHTML = '暂无位置信息';
		return;
	}
	info.innerHTML = text('地址', current.address) + text('定位时间', current.gpsdt)
			+ text('经度', current.lng) + text('纬度', current.lat)
			+ text('速度', current.spd == null ? null : current.spd + ' km/h');
}

// 页面加载后由应用调用，显示当前位置
function setlocation(json) {
	show(json);
}

// “定位”按钮刷新位置
function refreshLocaData(json) {
	show(json);
}

// 请求返回后重新显示位置
function init2(json) {
	show(json);
}

window.onresize = draw;
window.onload = function () {
	draw();
	if (window.demo && window.demo.adrdMethod) {
		window.demo.adrdMethod(JSON.stringify({ page: location.pathname.split('/').pop() }));
	}
};
